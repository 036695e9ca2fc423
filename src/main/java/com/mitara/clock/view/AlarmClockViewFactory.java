/*
 * Inflates the alarm clock layout and returns what binding the given alarm to it yields, so a
 * caller gets a filled view in one call.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;

public class AlarmClockViewFactory {
   private static int getLayoutResId(){
       return R.layout.layout_for_alarm_clock;
   }
    public static AlarmClockViewGroup inflateAlarmClockView(Context context, Alarm data){
       LayoutInflater inflater = LayoutInflater.from(context);
       // With a null parent, the root element's layout params are not applied until a caller adds
       // the view to a parent.
       AlarmClockViewGroup group = (AlarmClockViewGroup) inflater.inflate(getLayoutResId(), null);
       return group.bindAlarm(data);
    }
}
