/*
 * Builds the feedback form and fills it from the hosting FeedbackActivity and from any share
 * intent that started it. onCreate copies the starting description, email, screenshot list,
 * adapter and title-bar back button from the activity, so onCreateView relies on it having run
 * first. onCreateView then inflates the layout, applies those values, reads shared text or images,
 * and wires the helper listeners, which reach back into this fragment's package fields. Back,
 * submit and discard all end in calls on the FeedbackActivity host.
 */
package com.draberen.feedbackhelper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.feedbackhelper.utils.DialogUtils;
import com.draberen.feedbackhelper.utils.ScreenshotAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen for writing a feedback report: a description, an optional email and up to five shared
 * or picked screenshots, with submit and back handling.
 */
public class FeedbackFragment extends Fragment
    implements android.view.View.OnClickListener
{

    /** The request the add tile's picker is started with; FeedbackActivity takes its result. */
    public static final int REQUEST_PICK_IMAGE = 1;

    public boolean ready;
    public String initialDescription;
    public TextView backButton;
    Handler handler;
    public EditText descriptionView;
    EditText emailView;
    public String initialEmail;
    TextView submitButton;
    /**
     * The activity's screenshot list, handed to the adapter in onCreate; stays null when the host
     * is not a FeedbackActivity.
     */
    ArrayList screenshots;
    /**
     * The activity captured in onCreate; the listeners cast it to FeedbackActivity, so it is null
     * until onCreate runs.
     */
    Context host;
    /**
     * Taken from the activity when it supplies one, otherwise created in onCreate; it backs the
     * screenshot grid and gives the image count for the five-image limit.
     */
    private ScreenshotAdapter screenshotAdapter;

    public FeedbackFragment()
    {
        ready = true;
    }

    /**
     * Turns a Uri into a file-system path: a schemeless or file Uri gives its path directly, and a
     * content Uri is queried for its _data column. A null Uri, any other scheme, an empty cursor
     * or a missing column returns null.
     */
    public static String getPathFromUri(Context context, Uri uri)
    {
        String s = null;
        if(uri != null)
        {
            String s1 = uri.getScheme();
            if(s1 == null)
                s = uri.getPath();
            else
            if("file".equals(s1))
                s = uri.getPath();
            else
            if("content".equals(s1))
            {
                Cursor cursor = context.getContentResolver().query(uri, new String[] {
                    "_data"
                }, null, null, null);
                if(cursor != null)
                {
                    if(cursor.moveToFirst())
                    {
                        int i = cursor.getColumnIndex("_data");
                        if(i > -1)
                            s = cursor.getString(i);
                    }
                    // Closed whether or not a row was found, so the query's cursor never outlives
                    // this call.
                    cursor.close();
                }
            }
        }
        return s;
    }

    /**
     * Opens a chooser for GET_CONTENT with the given MIME type and request code, and asks for
     * local files only when the flag is set; a Context that is not an Activity is ignored, because
     * startActivityForResult needs an Activity.
     */
    public static void openFilePicker(Context context, int i, String s, boolean flag)
    {
        if(context instanceof Activity)
        {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType(s);
            if(flag)
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            Intent intent1 = Intent.createChooser(intent, null);
            ((Activity)context).startActivityForResult(intent1, i);
        }
    }

    /**
     * Unlike hasUnsavedContent and the text watcher, this counts whitespace-only text such as " "
     * as a description.
     */
    final boolean hasDescription()
    {
        boolean flag;
        if(descriptionView.getText().toString().equals(""))
            flag = false;
        else
        if(descriptionView.getText().toString() == null)
            flag = false;
        else
            flag = true;
        return flag;
    }

    final void exitFeedback()
    {
        if(host instanceof FeedbackActivity)
            ((FeedbackActivity)host).finishFeedback();
    }

    public EditText getDescriptionView()
    {
        return descriptionView;
    }

    /**
     * Fills the description with the shared text and puts the cursor at its end. Text of 1000 or
     * more characters closes the activity instead: 999 characters are kept, 1000 are not.
     */
    public void handleTextShare(Intent intent)
    {
        String s = intent.getStringExtra("android.intent.extra.TEXT");
        if(s != null)
        {
            int i = s.length();
            if(i >= 1000)
                getActivity().finish();
            else
            {
                descriptionView.setText(s);
                descriptionView.setSelection(i);
            }
        }
    }

    public ScreenshotAdapter getScreenshotAdapter()
    {
        return screenshotAdapter;
    }

    /**
     * Resolves the shared stream Uri to a path and adds it to the adapter; a missing stream extra
     * adds nothing.
     */
    public void handleSingleImage(Intent intent)
    {
        Uri uri = (Uri)intent.getParcelableExtra("android.intent.extra.STREAM");
        if(uri != null)
        {
            String s = getPathFromUri(getActivity(), uri);
            screenshotAdapter.addImage(s);
        }
    }

    public void clearInput()
    {
        descriptionView.setText("");
        emailView.setText("");
        screenshotAdapter.clear();
    }

    public void handleMultipleImages(Intent intent)
    {
        ArrayList arraylist = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        // More than five shared images shows the limit toast and asks the activity to finish
        // without adding any of them.
        if(arraylist.size() > 5)
        {
            Toast.makeText(host, StringRes.feedback_add_pic_limit, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // Adds each shared Uri in list order, resolved to a path; the do-while with break walks
        // the list like a plain for-each.
        Iterator iterator = arraylist.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Uri uri = (Uri)iterator.next();
            String s = getPathFromUri(getActivity(), uri);
            screenshotAdapter.addImage(s);
        } while(true);
    }

    /**
     * True when the description has non-blank text or at least one screenshot is added;
     * whitespace-only text such as "  " on its own lets the back button close without asking.
     */
    public boolean hasUnsavedContent()
    {
        String s = descriptionView.getText().toString();
        return s.length() != 0 && !s.trim().equals("") || !screenshotAdapter.hasNoImages();
    }

    /**
     * The add tile opens the image picker; with five screenshots it shows the limit instead.
     */
    @Override
    public void onClick(View view)
    {
        if(view.getId() == Id.bug2go_addpic)
        {
            if(screenshotAdapter.getImageCount() >= 5)
                Toast.makeText(host, StringRes.feedback_add_pic_limit, Toast.LENGTH_SHORT).show();
            else
                openFilePicker(getActivity(), REQUEST_PICK_IMAGE, "image/*", true);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // All starting values come from the activity here, so a host of another type leaves the
        // initial values, screenshot list and backButton null.
        host = getActivity();
        if(host instanceof FeedbackActivity)
        {
            initialDescription = ((FeedbackActivity)host).description;
            initialEmail = ((FeedbackActivity)host).email;
            screenshots = ((FeedbackActivity)host).screenshots;
            screenshotAdapter = ((FeedbackActivity)host).screenshotAdapter;
            backButton = (TextView)((FeedbackActivity)host).titleBar.getBackButton();
        }
        handler = new Handler();
        // A new adapter is built only when the activity supplied none.
        if(screenshotAdapter == null)
            screenshotAdapter = new ScreenshotAdapter(host);
        screenshotAdapter.setImages(screenshots);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(Layout.fragment_problem_description, viewgroup, false);
        submitButton = (TextView)view.findViewById(Id.feedback_submit);
        // Submit starts disabled and is enabled here only for a non-blank initial description;
        // DescriptionTextWatcher tracks later edits.
        submitButton.setEnabled(false);
        descriptionView = (EditText)view.findViewById(Id.et_problem_description);
        if(initialDescription != null && !initialDescription.trim().equals(""))
        {
            descriptionView.setText(initialDescription);
            submitButton.setEnabled(true);
        }
        emailView = (EditText)view.findViewById(Id.feedback_user_info_email);
        if(initialEmail != null && !initialEmail.trim().equals(""))
            emailView.setText(initialEmail);
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String mimeType = intent.getType();
        // Share intents are read after the initial values, so shared text replaces an initial
        // description. A SEND of any other MIME type, or a SEND_MULTIPLE of non-images, is
        // ignored.
        if("android.intent.action.SEND".equals(action) && mimeType != null)
        {
            if(mimeType.startsWith("text/"))
                handleTextShare(intent);
            else
            if(mimeType.startsWith("image/"))
                handleSingleImage(intent);
        } else
        if("android.intent.action.SEND_MULTIPLE".equals(action) && mimeType != null && mimeType.startsWith("image/"))
            handleMultipleImages(intent);
        emailView.setOnClickListener(new EmailClickListener(this));
        descriptionView.setCursorVisible(true);
        descriptionView.setOnClickListener(new DescriptionClickListener(this));
        descriptionView.addTextChangedListener(new DescriptionTextWatcher(this));
        backButton.setOnClickListener(new BackClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        GridView gridview = (GridView)view.findViewById(Id.gd_problem_screen_shots);
        // Clicks on the adapter's add tile come to this fragment's onClick.
        screenshotAdapter.setAddListener(this);
        gridview.setAdapter(screenshotAdapter);
        // Drag gestures on the grid are swallowed by ScreenshotTouchListener, while taps still
        // reach the tiles.
        gridview.setOnTouchListener(new ScreenshotTouchListener(this));
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public void showDiscardDialog()
    {
        Context context = host;
        android.content.DialogInterface.OnClickListener onclicklistener = new ExitDialogListener(this);
        // ExitDialogListener is passed next to the dialog_cancel string and null next to
        // dialog_ok, so only the first of those buttons ends the feedback.
        DialogUtils.createDialog(context, StringRes.problem_description_dialog_info, 0, 0, StringRes.problem_description_dialog_cancel, onclicklistener, StringRes.problem_description_dialog_ok, null).show();
    }
}
