/*
 * Starts activities with paired animations. Each launcher attaches a two-element int array of
 * animation resource ids to the intent under one extra. When the caller is an Activity, it also
 * plays an entry transition on that caller. The slide-in variants use left and right slides, while
 * the slide-down variants use a pop-up entry and put 0 in the first slot. The plain methods pass
 * request code -1, which Android treats as not expecting a result.
 */
package com.mitara.clock.view.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.draberen.clock.R;

public class AnimUtils {
    public static void startActivitySlideIn(Context context, Intent intent) {
        startActivitySlideInForResult(context, intent, -1);
    }

    public static void startActivitySlideInForResult(Context context, Intent intent,
            int requestCode) {
        // On a Smartisan device the animation is looked up from the "mitara" package, where
        // getIdentifier returns 0 if it is absent; elsewhere the app's own resource is used.
        int slideInFromLeftId = PlanUtils.isSmartisanDevice() ?
                context.getResources().getIdentifier("slide_in_from_left", "anim",
                "mitara") : R.anim.slide_in_from_left;
        int slideOutToRightId = PlanUtils.isSmartisanDevice() ?
                context.getResources().getIdentifier("slide_out_to_right", "anim",
                "mitara") : R.anim.slide_out_to_right;

        // The extra holds two ids in a fixed order: slide-in-from-left, then slide-out-to-right.
        // That is the reverse of the transition played on the caller below.
        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID",
                                new int[]{slideInFromLeftId, slideOutToRightId});
        // Only an Activity has startActivityForResult and overridePendingTransition, so any other
        // context just starts the intent with no result and no custom transition.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startActivitySlideDown(Context context, Intent intent) {
        startActivitySlideDownForResult(context, intent, -1);
    }

    public static void startActivitySlideDownForResult(Context context, Intent intent,
            int requestCode) {
        // Id 0 fills the first slot of the extra, so of the pair only the second, slide_down_out,
        // names an animation.
        int fakeResId = 0;
        int slideDownOutId = PlanUtils.isSmartisanDevice() ?
                context.getResources().getIdentifier("slide_down_out", "anim",
                "mitara") : R.anim.slide_down_out;

        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID",
                        new int[]{fakeResId, slideDownOutId});
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.pop_up_in, R.anim.fake_anim);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startFragmentSlideDownForResult(Fragment fragment, Intent intent,
            int requestCode) {
        int fakeResId = 0;
        int actualResId = PlanUtils.isSmartisanDevice() ?
                fragment.getResources().getIdentifier("slide_down_out", "anim",
                "mitara") : R.anim.slide_down_out;
        intent.putExtra("mitara.intent.extra.ANIM_RESOURCE_ID",
                            new int[]{fakeResId, actualResId});
        fragment.startActivityForResult(intent, requestCode);
        // The transition needs getActivity(), which is null for a fragment that is not added. The
        // override is therefore applied only when the fragment is added, while the start call
        // above runs either way.
        if (fragment.isAdded()) {
            fragment.getActivity().overridePendingTransition(R.anim.pop_up_in, R.anim.fake_anim);
        }
    }
}
