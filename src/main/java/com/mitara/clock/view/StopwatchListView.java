/*
 * Draws stopwatch records as a scrolling paper tape and handles dragging and long presses on it.
 * recordList holds each record as a digit string, plus a non-digit save-hint entry once saving
 * starts. onDraw lays out recordCount rows with the newest at the top, shifts them by
 * scrollOffset, and writes the index, the time and the interval on each. scrollOffset is set
 * directly by drags and by scrollToStep. animateScroll and animateReset start ValueAnimators over
 * scroll positions, and timed steps are posted on handler at uptime moments chained through
 * nextActionTime, so back-to-back actions play one after another.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.AnimConstants;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StopwatchListView extends View {

	protected Bitmap tape1Bitmap;//用于在第1行绘制纸的样板
	protected Bitmap tape2Bitmap;//用于绘制纸带的样图
	protected Bitmap tape2PressBitmap;//用于在长按纸带时绘制纸带的样图
	protected Bitmap tape3Bitmap;//用于绘制纸带上的“执行”文本图片
	protected Bitmap tape3PressBitmap;//用于在长按纸带时绘制出纸带上的“执行”文本图片
	private float downY;//用于接收手指按下时的y坐标
	
	private float downX;//用于接收手指按下时的x坐标
	
	/**
	 * scrollOffset at ACTION_DOWN; each ACTION_MOVE adds the finger's total vertical travel to it.
	 */
	private float startOffset;
	Context context;
	/**
	 * Entries are oldest first, with index 0 as record #1; digit strings are times fed to
	 * ClockUtils.getFormattedDisplayByTime, and any other string is the save hint.
	 */
	List recordList = new ArrayList();//用于保存纸带的内容
	
	private boolean stopWatchState = true;
	
	/**
	 * Vertical shift of all rows in pixels; drags keep it between -recordList.size() * row height
	 * and 0.
	 */
	float scrollOffset = 0;
	private static Paint textPaint = new Paint();//用于绘制文本的画笔
	private ValueAnimator scrollAnimator = null;//动画
	private boolean touching = false;//表示手指是否按在屏幕上
	boolean curState = false;//表示当前状态是否为执行态
	private boolean pressed = false;//纸带是否处于长按状态
	
	static {
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		halfTabHeight = 15;
	}
	
	public StopwatchListView(Context context){
		this(context, null);
		this.context = context;
	}
	
	public StopwatchListView(Context context, AttributeSet paramAttributeSet){
		this(context, paramAttributeSet, 0);
	}

	public StopwatchListView(Context context, AttributeSet paramAttributeSet, int paramInt){
		super(context, paramAttributeSet, paramInt);
		this.context = context;
		initDimens();
	}
	
	private void initDimens(){
		loadTapeBitmaps();
		indexTextSize = getResources().getDimensionPixelSize(R.dimen.index_text_size);
		indexTextMarginLeft = getResources().getDimensionPixelSize(R.dimen.index_text_margin_left);
		contentTextSize = getResources().getDimensionPixelSize(R.dimen.context_text_size);
		tapeTextOffset = getResources().getDimensionPixelSize(R.dimen.tape_text_offset);
		// halfTabHeight is static, so every construction overwrites the value shared by all
		// instances.
		halfTabHeight = getResources().getDimensionPixelSize(R.dimen.stopwatch_half_tab_height);
		saveHintTextSize = getResources().getDimensionPixelSize(R.dimen.context_text_size_for_save);
		contextTextGap = getResources().getDimensionPixelSize(R.dimen.context_text_gap);
		contextIntervalSize = getResources().getDimensionPixelSize(R.dimen.context_text_interval_size);
		contextIntervalGap = getResources().getDimensionPixelSize(R.dimen.context_interval_gap);
	}
	
	private String getAmPm(Calendar cal){return (cal.get(Calendar.HOUR_OF_DAY) < 12) ? "AM" : "PM";}//拼接上下午

	/**
	 * 取消正在执行的滚动动画
	 */
	final void cancelScroll(){
		if ((scrollAnimator == null) || (!scrollAnimator.isRunning()))
			return;
		scrollAnimator.cancel();
	}
	
	/**
	 * 执行滚动动画
	 */
	final void animateScroll(float startY, float endY, int duration){
		cancelScroll();
		scrollAnimator = ValueAnimator.ofFloat(startY, endY);
		scrollAnimator.setDuration(duration);
		ValueAnimator localValueAnimator2 = scrollAnimator;
		AnimConstants localAnimConstants = new AnimConstants();
		localValueAnimator2.setInterpolator(AnimConstants.DEFAULT_INTERPOLATOR);
		scrollAnimator.addUpdateListener(alphaUpdateListener);
		scrollAnimator.addListener(new StopwatchListAnimationEndListener(this));
		scrollAnimator.start();
	}

	/**
	 * Rolls the tape back down from where scrollToEnd left it, so the newest record shows again.
	 */
	public void animateIn(int duration){
		animateScroll(-recordList.size() * getItemHeight(), 0, duration);
	}

	/**
	 * Animates from the current offset to minus the full tape height, so 3 records of 100 px end
	 * at -300.
	 */
	public void scrollToEnd(int duration){
		animateScroll(scrollOffset, -recordList.size() * getItemHeight(), duration);
	}
	
	/**
	 * 当滚动到一个节点、如果手指仍在屏幕中时、则向上移动一格
	 */
	void scrollToStep(String paramString){
		// While a finger is down, the offset shifts one row up at once with no animation.
		// Otherwise the target is the current offset when it is negative, or one row up for an
		// offset between 0 and one row: -50 animates 0 to -50, and 0 with 100 px rows animates 0
		// to -100.
		if (touching)
			scrollOffset -= getItemHeight();
		else{
			float destX = -scrollOffset;
			if (destX > 0)
				destX = -destX;
			else if (destX > (-getItemHeight()))
				destX = -getItemHeight();
			// The animation starts at 0, not at the current offset.
			animateScroll(0, destX, getAnimDura());
		}
		
	}

	/**
	 * 保存一条记录
	 */
	public void addRecord(long paramLong){
		// Caps the tape at 99 records; a further mark only shows a toast.
		if (recordList.size() < 99){
			recordList.add(String.valueOf(paramLong));
			// uptimeMillis is the clock Handler.postAtTime uses. Steps are spaced at least 312 ms
			// apart: if the last step was at 1000, the next goes to 1312, or to now if now is
			// later.
			nextActionTime = Math.max(SystemClock.uptimeMillis(), nextActionTime + 312);//这里按机器的启动时间算
			handler.postAtTime(new StopwatchListStepRunnable2(this), nextActionTime);
			invalidate();
		}else {
			showMarkToast(R.string.mark_toast);
		}
	}
	
	/**
	 * Rebuilds recordList from Long values and resets the scroll; an element of any other type
	 * makes the cast throw. The save hint is appended when curState is set and the last record is
	 * a time, and recordCount then counts it too.
	 */
	public void setRecords(List paramList){
		recordList.clear();
		int i = 0;
		while (true){
			if (i >= paramList.size()){
				if (curState && isLastRecordTimed()){
					recordList.add(getContext().getResources().getString(R.string.stopwatch_record_to_save));
					invalidate();
				}
				// addRecord and startSaving grow recordList without changing recordCount, and
				// onDraw draws only recordCount rows.
				recordCount = recordList.size();
				scrollOffset = 0;
				return;
			}
			recordList.add(((Long)paramList.get(i)).toString());
			i++;
		}
	}

	/**
	 * 执行滚动动画
	 */
	void scrollForward(String paramString){
		// Uses the same target rule as scrollToStep, but the animation runs from that target back
		// to 0.
		if (touching)
			scrollOffset -= getItemHeight();
		else{
			float destX = -scrollOffset;
			if (destX > 0)
				destX = -destX;
			else if (destX > (-getItemHeight()))
				destX = -getItemHeight();
			animateScroll(destX, 0, getAnimDura());
		}
		
	}

	public void animateReset(){
		cancelScroll();
		// Drops every runnable pending on handler, so queued add, stop or save steps cannot run
		// after the reset.
		handler.removeCallbacksAndMessages(null);
		scrollAnimator = ValueAnimator.ofFloat(scrollOffset, -recordList.size() * getItemHeight());
		scrollAnimator.setDuration(200L);
		scrollAnimator.addUpdateListener(alphaUpdateListener);
		scrollAnimator.addListener(new StopwatchListResetListener(this));
		scrollAnimator.start();
	}
	
	public void refreshStopWatchState(boolean state){
		setStopWatchState(state);
		// Only the empty, stopped case needs a redraw here, because onDraw then switches to the
		// blank tape.
		if ((recordCount == 0) && (!stopWatchState))
			invalidate();
	}
	
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// All five bitmaps are recycled together on detach, so checking tape1Bitmap covers them
		// all; on the first attach the constructor's bitmaps are still live and are kept.
		if (tape1Bitmap.isRecycled()) {
			loadTapeBitmaps();
		}
	}
	
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// These bitmaps are decoded for this view alone and recycled on detach; onAttachedToWindow
		// decodes them again.
		tape1Bitmap.recycle();
		tape2Bitmap.recycle();
		tape3Bitmap.recycle();
		tape2PressBitmap.recycle();
		tape3PressBitmap.recycle();
	}
	
	//绘制所有纸带
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if ((recordCount == 0) && (!stopWatchState))//若无纸带，则只绘制位置及“去执行”纸带
		{
			// Set during drawing: with 100 px rows and halfTabHeight 15 the offset becomes -85, so
			// only the bottom 15 px of the tape shows.
			scrollOffset = halfTabHeight - getItemHeight();
			canvas.drawBitmap(tape2Bitmap, (getWidth() - tape2Bitmap.getWidth())/2, halfTabHeight - getItemHeight(), null);
			canvas.drawBitmap(tape3Bitmap, (getWidth() - tape3Bitmap.getWidth())/2, halfTabHeight - getItemHeight() + tapeTextOffset, null);
		}else{
			if (recordCount > 0) {//绘制最底部的纸带
				canvas.drawBitmap(tape2Bitmap, (getWidth()-tape2Bitmap.getWidth())/2, scrollOffset-getItemHeight(), null);
			}
			// offY is the bottom edge of the row being drawn; rows go from the newest record at
			// the top down to record #1, one row height apart.
			float offY = scrollOffset + getItemHeight();
			
			boolean drawSaveHint = false;
			for(int i = recordCount -1; i >= 0; i--){
				// A pressed tape switches every row to the pressed bitmaps; the tape3 text image
				// goes only on record #1's row.
				if(pressed){
					canvas.drawBitmap(tape2PressBitmap, (getWidth() - tape2PressBitmap.getWidth())/2, offY - getItemHeight(), null);
					if(i == 0){
						canvas.drawBitmap(tape3PressBitmap, (getWidth() - tape3PressBitmap.getWidth())/2, offY - getItemHeight() + tapeTextOffset, null);
						
					}
					
				}else{
					canvas.drawBitmap(tape2Bitmap, (getWidth() - tape2Bitmap.getWidth())/2, offY - getItemHeight(), null);
					if(i == 0){
						canvas.drawBitmap(tape3Bitmap, (getWidth() - tape3Bitmap.getWidth())/2, offY - getItemHeight() + tapeTextOffset, null);
					}
				}
				
				try{
					String items = (String)recordList.get(i);
					if (TextUtils.isDigitsOnly(items)) {//绘制纸带序号与内容
						long count = Long.parseLong((String)recordList.get(i));
						long interval = count;
						// The interval is the gap to the previous record, and for #1 it is that
						// record's own time: records 5000 and 12000 give intervals 5000 and 7000.
						if(i != 0){
							interval = count - Long.parseLong((String)recordList.get(i - 1));
						}
						String text = ClockUtils.getFormattedDisplayByTime(count);
						String intervalText = ClockUtils.getFormattedDisplayByTime(interval);
						textPaint.setTextSize(getIndexTextSize());//绘制序号，左边
						textPaint.setTypeface(ClockUtils.getNormalNumberTypeface());
						if(pressed){
							textPaint.setColor(0xff696969);
							textPaint.setAlpha(77);
						}else{
							textPaint.setColor(0x55000000);
						}
						String recordIndex = "" + (i + 1);
						textPaint.getTextBounds(recordIndex, 0, recordIndex.length(), textBounds);
						int indexHeight = textBounds.height();
						float indexInx = getIndexTextMarginLeft();
						float indexWidth = textPaint.measureText(recordIndex);
						// The index is right-aligned to end at indexInx; its baseline centers the
						// text's bound height in the row and then moves down by tapeTextOffset.
						canvas.drawText(recordIndex, indexInx - indexWidth, offY -(getItemHeight() - indexHeight)/2 + tapeTextOffset, textPaint);
						textPaint.setColor(0xFF696969);
						textPaint.setTextSize(getContentTextSize());
						textPaint.getTextBounds(text,0,text.length(),textBounds);
						int textHeight = textBounds.height();
						int indexOfColon = text.indexOf(':');
						float textBeforColonWidth = 0;
						float populateWidth = 0;
						// Pads the part before the colon to two characters of its average width so
						// that colons line up: if "1" is 10 px wide the text moves right 10 px,
						// while a two-character "12" moves 0.
						if(indexOfColon > -1){
							String textBeforColon = text.substring(0, indexOfColon); 
							textBeforColonWidth = textPaint.measureText(textBeforColon);
							float charWidth = textBeforColonWidth / textBeforColon.length();
							populateWidth = charWidth * 2;
						}
						float contextTextX = indexInx + contextTextGap + populateWidth - textBeforColonWidth;
						canvas.drawText(text,contextTextX, offY - (getItemHeight() - textHeight) / 2 + tapeTextOffset, textPaint);
						// The interval starts after the measured time text plus
						// contextIntervalGap, and gets the same two-character colon padding.
						float intervalGapX = contextTextX + textPaint.measureText(text);
						textPaint.setColor(Color.parseColor("#a5a5a5"));
						textPaint.setTextSize(contextIntervalSize);
						textPaint.getTextBounds(intervalText,0,intervalText.length(),textBounds);
						int intervalTextHeight = textBounds.height();
						int intervalColonIndex = intervalText.indexOf(':');
						float intervalTextBeforColonWidth = 0;
						float intervalPopulate = 0;
						if(intervalColonIndex > -1){
							String intervalTextBeforColon = intervalText.substring(0, intervalColonIndex); 
							intervalTextBeforColonWidth = textPaint.measureText(intervalTextBeforColon);
							float intervalChar = intervalTextBeforColonWidth / intervalTextBeforColon.length();
							intervalPopulate = intervalChar * 2;
						}
						canvas.drawText(intervalText,intervalGapX + contextIntervalGap + intervalPopulate - intervalTextBeforColonWidth, offY - (getItemHeight() - intervalTextHeight) / 2 + tapeTextOffset, textPaint);
						offY += getItemHeight();
					}else{
						textPaint.setTextSize(getSaveHintTextSize());//绘制“去保存”纸带
						textPaint.setColor(0x55000000);
						textPaint.getTextBounds(items,0,items.length(),textBounds);
						int textHeight = textBounds.height();
						// Width is measured on the hint resource string, which matches items for
						// the hint entry appended by startSaving and setRecords.
						float textWidth = textPaint.measureText(getContext().getResources().getString(R.string.stopwatch_record_to_save));
						canvas.drawText(items,(getWidth()- textWidth)/2, offY - (getItemHeight() - textHeight) / 2 + tapeTextOffset, textPaint);
						offY += getItemHeight();
						drawSaveHint = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(!drawSaveHint){//绘制纸带样板
				// After the loop offY is scrollOffset + (rows + 1) row heights; taking the min
				// with 0 keeps this tape's top at or above the view's top edge.
				float offsetD = Math.min(0.0f, offY - 2 * getItemHeight());
				canvas.drawBitmap(tape1Bitmap, (getWidth()-tape1Bitmap.getWidth())/2, offsetD ,null);
			}
		}
	}
	
	/**
	 * These are fallbacks only: initDimens, which every constructor reaches, replaces each one
	 * with a dimension resource.
	 */
	private int indexTextSize = 27;
	private int contentTextSize = 24;
	private int saveHintTextSize = 24;
	private int contextIntervalSize = 0;
	private int contextTextGap = 0;
	private int contextIntervalGap = 0;
	private int indexTextMarginLeft = 52;
	private int tapeTextOffset = 10;
	private Rect textBounds = new Rect();

	private int getContentTextSize() {
		return contentTextSize;
	}
	
	private int getSaveHintTextSize() {
		return saveHintTextSize;
	}
	
	private int getIndexTextMarginLeft() {
		return indexTextMarginLeft;
	}
	
	private int getIndexTextSize() {
		return indexTextSize;
	}

	private void loadTapeBitmaps() {
		tape1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tape1);
		tape2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tape2);
		tape3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tape3);
		tape2PressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tape2_press);
		tape3PressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tape3_press);
	}
	
	private static int halfTabHeight = 15;
	MenuDialog menuDialog;
	
	void logMessage(String msg){
		Log.d("StopwatchListView",msg);
	}
	
	private Handler longPressHandler = new LongPressHandler(this);
	
	/**
	 * Builds a two-entry menu; the copy and share listeners are added in the same order as the
	 * items, both get the record text, and the share listener also gets the title.
	 */
	private void showRecordMenu(String title, String content){
		menuDialog = new MenuDialog(context );
		menuDialog.setTitle(context.getString(R.string.select_operation));
		List<String> items = new ArrayList<String>();
		items.add(context.getString(R.string.copy_stopwatch_record));
		items.add(context.getString(R.string.share_to));
		List listeners = new ArrayList();
		listeners.add(new StopwatchRecordCopyListener(this, content));
		listeners.add(new StopwatchRecordShareListener(this, title, content));
		menuDialog.setCancelListener(new StopwatchDialogDismissListener(this));
		MenuAdapter adapter = new MenuAdapter(context, items, listeners);
		menuDialog.setMenuAdapter(adapter);
		menuDialog.show();
	}
	
	ClipboardManager clipboardManager;

	private ToastBuilder saveHintToast;

	private ToastBuilder markToast;
	
	private void showMarkToast(int resId){
		// Any previous mark toast is cancelled before a new one is built and shown.
		if (markToast != null) {
			markToast.cancel();
			markToast = null;
		}
		markToast = new ToastProvider(ClockApp.getInstance()).setText2(ClockApp.getInstance().getString(resId)).setDuration(0);
		markToast.show();
	}
	
	void showSaveHint(int resId){
		if (saveHintToast != null) {
			saveHintToast.cancel();
			saveHintToast = null;
		}
		saveHintToast = new ToastProvider(ClockApp.getInstance()).setText2(ClockApp.getInstance().getString(resId)).setDuration(0);
		saveHintToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, getContext().getResources().getDimensionPixelSize(R.dimen.save_hint_toast_offsety));
		saveHintToast.show();
	}
	
	final void buildRecordText(){
		try{
			pressed = true;
			// pressed switches onDraw to the pressed bitmaps until ACTION_UP clears it.
			boolean is24Hour = ClockUtils.is24HourMode(getContext());
			Calendar cal = Calendar.getInstance();
			StringBuilder time2 = new StringBuilder();
			if(!is24Hour){
				time2.append(new SimpleDateFormat("yyyy/MM/dd hh:mm").format(cal.getTime()).toString());
			}else{
				time2.append(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(cal.getTime()).toString());
			}
			if(!is24Hour)
				time2.append(" " + getAmPm(cal));
			time2.append(" " + getContext().getResources().getString(R.string.stopwatch_record_text) + '\n');
			String title = time2.toString();
			// The title is the header line with its newline turned into a space; the body keeps
			// the newline and adds one line per record.
			title = title.replace('\n', ' ');
			// i stops at size - 2, so the last entry is left out: with 5000, 12000 and the save
			// hint, lines #1 and #2 are written.
			for(int i = 0; i <= recordList.size() - 2; i++){
				long currentTime = Long.parseLong((String) recordList.get(i));
				time2.append("#" + (i+1) + " " + ClockUtils.getFormattedDisplayByTime(currentTime));
				long countTime;
				if(i == 0){
					countTime = currentTime;
				}else{
					countTime = currentTime - Long.parseLong((String) recordList.get(i-1));
				}
				time2.append("  " + ClockUtils.getFormattedDisplayByTime(countTime) + "\n");
			}
			showRecordMenu(title, time2.toString());
		}catch(Exception e){
			e.printStackTrace();
			// Any failure, such as a non-digit entry before the last one, shows a failure hint
			// instead of the menu.
			showSaveHint(R.string.stopwatch_record_saved_failed);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Stopping the scroll first lets the drag start from wherever the animation left the
			// offset.
			cancelScroll();
			touching = true;
			downY = event.getY();
			downX = event.getX();
			startOffset = scrollOffset;
			if(this.curState){
				Message msg = new Message();
				msg.what = 1;
				// Message 1 is queued only while curState is set, and it fires after 800 ms unless
				// ACTION_UP or a move of more than 15 px removes it first.
				longPressHandler.sendMessageDelayed(msg, 800);
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			pressed = false;
			if(curState){
				longPressHandler.removeMessages(1);
			}
			snapToStep();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentDownY = event.getY();
			float currentDownX = event.getX();
			// The offset follows total finger travel and is clamped: with 3 records of 100 px,
			// starting at -100 and dragging up 250 gives -350, clamped to -300.
			scrollOffset = startOffset + currentDownY - downY;
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			if (scrollOffset < (-recordList.size() * getItemHeight())) {
				scrollOffset = -recordList.size() * getItemHeight();
			}
			if(curState){
				if(Math.abs(downY - currentDownY) > 15 || Math.abs(downX - currentDownX) > 15){
					longPressHandler.removeMessages(1);
				}
			}
			invalidate();
			break;
		}
		// Returning true for every action keeps the gesture's later MOVE and UP events coming to
		// this view.
		return true;
	}

	private int getItemHeight()
	{
		return tape2Bitmap.getHeight();
	}
	
	long nextActionTime = 0;
	int recordCount = 0;
	long elapsedTime = 0;
	boolean isClearing = false;
	private Handler handler = new Handler();

	/**
	 * 获取此次动作的时间
	 * @return
	 */
	private int getGap(){
		long currentTime = SystemClock.uptimeMillis();//获取系统启动时间
		// delta is how far ahead the last scheduled step lies: more than 800 ms gives the shortest
		// gap, and less than 400 ms the longest.
		long delta = nextActionTime - currentTime;
		if (delta > 800){//尽快进行下一个动作
			return 162;
		}
		if (delta < 400){//稍候进行下一个动作
			return 312;
		}
		return 212;//最多间隔312毫秒
	}
	
	/**
	 * 获取此次动画的时长
	 */
	private int getAnimDura() {
		long roundStartTime = SystemClock.uptimeMillis();
		long offset = nextActionTime - roundStartTime;
		// Uses the same thresholds as getGap: more than 800 ms ahead gives 50 ms, less than 400 ms
		// gives 200 ms, and anything else gives 100 ms.
		return (offset > 800 ? 50 : (offset < 400) ? 200 : 100);
	}
	
	/**
	 * 停止记录数据方法
	 */
	public void stopRecording(){
		// Needs at least one record. The play step is scheduled first and removal one animation
		// length later, and nextActionTime ends after both, so a later step waits for them.
		if(recordList.size() >= 1){
			curState = false;
			nextActionTime = Math.max(SystemClock.uptimeMillis(), nextActionTime + getGap());
			handler.postAtTime(new StopwatchListPlayRunnable(this), nextActionTime);
			nextActionTime += getAnimDura();
			handler.postAtTime(new StopwatchListRemoveRunnable(this), nextActionTime);
			
		}
	}

	/**
	 * 清空整个time list
	 */
	public void clearRecords(int oldFeatures){
		// The reset runs 50 ms after the call and the scroll runs 200 ms after that.
		handler.postDelayed(new StopwatchListResetRunnable(this), 50);
		handler.postDelayed(new StopwatchListScrollRunnable(this), 250);
	}

	private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new StopwatchListAlphaUpdater(this);
	
	/**
	 * 保存数据方法
	 */
	public void startSaving(){
		if(recordList.size() >= 1){
			curState = true;
			// The hint entry goes at the end after the last time, so isLastRecordTimed returns
			// false once it is added.
			recordList.add(getContext().getResources().getString(R.string.stopwatch_record_to_save));
			nextActionTime = Math.max(SystemClock.uptimeMillis(), nextActionTime + getGap());
			handler.postAtTime(new StopwatchListStepRunnable(this), nextActionTime);
			invalidate();
		}
	}

	//二次校正滚动位置
	private void snapToStep(){
		// The lowest allowed offset is one row short of the full tape: 4 records of 100 px give k
		// = -300, and with no records k is 0.
		int i = Math.min(1, this.recordList.size());
		int j = -getItemHeight();
		int k = (recordList.size() - i) * j;
		if (scrollOffset < k)
			animateScroll(scrollOffset, k, 300);
	}

	public void setCurState(boolean state){
		this.curState = state;
	}
	
	public boolean isLastRecordTimed(){
		// Returns false for a null or empty list; otherwise it returns whether the last entry is
		// all digits.
		if ((recordList == null) || (this.recordList.size() < 1))
			return false;
		return TextUtils.isDigitsOnly((String)(recordList.get(recordList.size() - 1)));
	}
	
	public void setStopWatchState(boolean currentState){
		this.stopWatchState = currentState;
	}
	
}
