/*
 * Shows power-earning items, one row each with a type label, a value and a done or not-done mark,
 * and turns a tap on a row's background into opening the matching screen or record dialog. The
 * three-argument constructor first copies times from a second list onto the shown items, matching
 * on both type and value; a row counts as done when its item then has an inc_time. getView stores
 * the type key as the background's tag, and onItemClick reads that tag to choose what to open.
 * getListHeightHint sums every row's measured height plus a half-dp gap per row.
 */
package com.zenbetra.hdch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbetra.DataRecorder.RecordDialogHelper;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import com.zenbetra.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import com.zenbetra.HealthPlan.listen.ListenTrainExericeActivity;
import com.zenbetra.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import com.zenbetra.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainBlindMoveActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainExericeActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainFocusActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainRandomBallActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainTwoObjectActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainUpDownBallActivity;
import com.zenbetra.HealthPlan.vision.VisionTrainZayanActivity;
import com.zenbetra.HealthPlan.workout.FastExeActivity;
import com.zenbetra.HealthPlan.workout.NeckExeActivity;
import com.zenbetra.HealthPlan.workout.SixPackExeActivity;
import com.zenbetra.HealthPlan.workout.WorkoutLevelActivity;
import com.zenbetra.Measure.BodyWaveActivity;
import com.zenbetra.Measure.bloodpressure.BloodPressureMeasureActivity;
import com.zenbetra.Measure.breatheRate.BreathRateMeasureActivity;
import com.zenbetra.Measure.heartrate.HeartRateMeasureActivity;
import com.zenbetra.Measure.listening.ListenMeasureActivity;
import com.zenbetra.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import com.zenbetra.Measure.oxygen.OxygenMeasureActivity;
import com.zenbetra.Measure.vision.VisionMeasureActivity;
import com.zenbetra.Measure.xinli.XinliMeasureActivity;
import com.zenbetra.PersonCenter.Account.BmiCalActivity;
import com.zenbetra.PersonCenter.Account.FatRateCalActivity;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.PedometerActivity;
import com.zenbetra.dapp.R;

import java.util.ArrayList;

public class PowerListAdapter extends BaseAdapter {

		private Context       mContext;
	    private LayoutInflater   mInflater;
	    /**
	     * Held by reference; the three-argument constructor writes into these items, so the
	     * caller's objects change too.
	     */
	    private ArrayList<PowerListResponse.PowerIncItem>  mList;
	    
	    public PowerListAdapter(Context con, ArrayList<PowerListResponse.PowerIncItem> list) {
	    	
	    	mContext        = con;
	    	mInflater       = LayoutInflater.from(con);
	    	mList           = list;
		}
	    /**
	     * For each timeList entry, every item in list with equal inc_type and inc_value takes its
	     * inc_time and inc_valid_time; unmatched items keep theirs, and when several entries match
	     * one item the later entry wins. Example: timeList holds (heartRate, 5, t1) and list holds
	     * (heartRate, 5) and (heartRate, 10); only the first gets t1. Cost grows as the product of
	     * both sizes.
	     */
	    public PowerListAdapter(Context con, ArrayList<PowerListResponse.PowerIncItem> list,ArrayList<PowerListResponse.PowerIncItem> timeList) {

	    	mContext        = con;
	    	mInflater       = LayoutInflater.from(con);
	    	mList           = list;
	    	// copy the done/valid times onto matching items of the list
	    	if(timeList!=null && !timeList.isEmpty() && timeList.size()>0) {
	    		for(int i=0;i<timeList.size();i++) {
	    			for(int j=0;j<mList.size();j++) {
	    				// A null inc_type or inc_value in a timeList entry throws here, while
	    				// nulls in the list's items just fail to match.
	    				if(timeList.get(i).inc_type.equals(mList.get(j).inc_type)
	    						&& timeList.get(i).inc_value.equals(mList.get(j).inc_value)) {
	    					mList.get(j).inc_time = timeList.get(i).inc_time;
							mList.get(j).inc_valid_time = timeList.get(i).inc_valid_time;
	    				}
	    			}
	    		}
	    	}
	    }
	    /**
	     * Scales dp by the screen density and adds 0.5 so a later cast to int rounds to nearest
	     * instead of down; the result itself stays a float. Example: 0.5 dp at density 3.0 gives
	     * 1.5 + 0.5 = 2.0.
	     */
	    public static float dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return  dpValue * scale + 0.5f;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * ListView定高计算
		 */
		public int getListHeightHint(){
			int totalHeight = 0;
			for (int i = 0; i < getCount(); i++) {
				// A null convertView makes getView inflate a new row for each item, and that row
				// also gets a click listener it will never use.
				View listItem = getView(i, null, null);
				
				// measure(0, 0) is UNSPECIFIED on both sides, so each row reports its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
				// The compound assignment casts the float sum back to int, truncating: at density
				// 2.0, 0.5 dp gives 1.5 and adds 1 pixel per row.
				totalHeight+=dip2px(mContext,0.5f);
	        }
			return totalHeight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PowerViewHolder holder;
			if (convertView == null)
			{
				convertView    = mInflater.inflate(R.layout.cell_inc_power_list_item, null);
				holder         = new PowerViewHolder();
				
				holder.power_inc_type = (TextView) convertView.findViewById(R.id.power_inc_type);
				holder.power_inc_value   = (TextView) convertView.findViewById(R.id.power_inc_value);
				
				holder.power_item_bkg = convertView.findViewById(R.id.power_item_bkg);
				holder.ly_power_has_done = convertView.findViewById(R.id.ly_power_has_done);
				holder.ly_power_no_do = convertView.findViewById(R.id.ly_power_no_do);
				convertView.setTag(holder);
			}
			else
			{
				holder = (PowerViewHolder) convertView.getTag();
			}
			
			PowerListResponse.PowerIncItem item = (PowerListResponse.PowerIncItem) getItem(position);
			holder.power_inc_type.setText(HdchUtils.getStringByCCDatabase(item.inc_type));
			holder.power_inc_value.setText(item.inc_value);

			// The tag carries the type of the item now shown, and the listener is set on every
			// bind, so a recycled row opens the target for its current item rather than the one it
			// was built for.
			holder.power_item_bkg.setTag(item.inc_type);
			holder.power_item_bkg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Throws NullPointerException if the item's inc_type was null, since the tag
					// is then null.
					onItemClick(mContext,v.getTag().toString());
				}
			});

			// TextUtils.isEmpty treats null and "" alike, so any item whose inc_time is either
			// shows the not-done layout; exactly one of the two layouts is visible. inc_valid_time
			// plays no part here.
			if(TextUtils.isEmpty(item.inc_time)){
				holder.ly_power_no_do.setVisibility(View.VISIBLE);
				holder.ly_power_has_done.setVisibility(View.GONE);
			}else{
				holder.ly_power_no_do.setVisibility(View.GONE);
				holder.ly_power_has_done.setVisibility(View.VISIBLE);
			}

			return convertView; 
		}
		
		/**
		 * Holds the two texts, the background that takes taps and the two status layouts that are
		 * toggled per item.
		 */
		public static class PowerViewHolder {
			
			TextView power_inc_type;
			TextView power_inc_value;
			
			View power_item_bkg;
			View ly_power_has_done;
			View ly_power_no_do;
		}

	/**
	 * Compares the tag with fixed type keys in order and runs the first match; an unknown or null
	 * key does nothing. Measurement keys open measure screens, some with a tabID extra picking a
	 * tab; record keys open an add-value dialog; training keys open training screens, some passing
	 * a level type or step extra.
	 */
	public void onItemClick(Context context,String itemTAG)
	{
		if("fast_check".equals(itemTAG))
		{
			// fast_check, and kkk and wave below, all open the same body wave screen.
			NV.open(context, BodyWaveActivity.class);
		}
		else if("bloodPressure".equals(itemTAG)){
			NV.open(context, BloodPressureMeasureActivity.class);
		}
		else if("heartRate".equals(itemTAG)){
			NV.open(context, HeartRateMeasureActivity.class);
		}else if("oxygen".equals(itemTAG)){
			NV.open(context, OxygenMeasureActivity.class);
		}else if("emo".equals(itemTAG)){
			// emo opens this screen with no tabID extra, while the three keys after it pass tabID
			// 1, 2 and 3.
			NV.open(context, XinliMeasureActivity.class);
		}else if("xinliKangya".equals(itemTAG)){
			NV.open(context, XinliMeasureActivity.class,"tabID",1);
		}else if("xinliYiyu".equals(itemTAG)){
			NV.open(context, XinliMeasureActivity.class,"tabID",2);
		}else if("xinliZibi".equals(itemTAG)){
			NV.open(context, XinliMeasureActivity.class,"tabID",3);
		}else if("kkk".equals(itemTAG) || "wave".equals(itemTAG)){
			NV.open(context, BodyWaveActivity.class);
		}
		else if("visionValue".equals(itemTAG)){
			// The vision measure keys pass tabID 1 to 4; two of them are spelled visonSeruo and
			// visonColorGame, and an incoming tag must match that spelling exactly to open
			// anything.
			NV.open(context, VisionMeasureActivity.class,"tabID",1);
		}else if("visionSemang".equals(itemTAG)){
			NV.open(context, VisionMeasureActivity.class,"tabID",2);
		}else if("visonSeruo".equals(itemTAG)){
			NV.open(context, VisionMeasureActivity.class,"tabID",3);
		}else if("visonColorGame".equals(itemTAG)){
			NV.open(context, VisionMeasureActivity.class,"tabID",4);
		}
		else if("listen".equals(itemTAG)){
			NV.open(context, ListenMeasureActivity.class);
		}
		else if("breathRate".equals(itemTAG)){
			NV.open(context, BreathRateMeasureActivity.class);
		}
		else if("lungsBreath".equals(itemTAG)){
			NV.open(context, LungsBreatheMeasureActivity.class);
		}
		else if("stature".equals(itemTAG)){
			// Record keys open dialogs from RecordDialogHelper instead of a screen, each called
			// with an empty string and two nulls.
			RecordDialogHelper.addStatureDlg(context, "", null, null);
		}
		else if("weight".equals(itemTAG)){
			RecordDialogHelper.addWeightDlg(context, "", null, null);
		}
		else if("temperature".equals(itemTAG)){
			RecordDialogHelper.addTemperatureDlg(context, "", null, null);
		}
		else if("waistCircum".equals(itemTAG)){
			RecordDialogHelper.addWaistDlg(context, "", null, null);
		}
		else if("glucose".equals(itemTAG)){
			RecordDialogHelper.addGlucoseDlg(context, "", null, null);
		}
		else if("bmi".equals(itemTAG)){
			NV.open(context, BmiCalActivity.class);
		}
		else if("fatPercent".equals(itemTAG)){
			NV.open(context, FatRateCalActivity.class);
		}
		else if("stepCounterValue".equals(itemTAG)){
			NV.open(context, PedometerActivity.class);
		}
		else if("sevenMinitesTrain".equals(itemTAG)){
			// All four workout keys share one screen and differ only in the z4 extra, which
			// carries a WorkoutLevelActivity level-type constant.
			NV.open(context, WorkoutLevelActivity.class,"z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
		}
		else if("workoutLegTrain".equals(itemTAG)){
			NV.open(context, WorkoutLevelActivity.class,"z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
		}
		else if("workoutABSTrain".equals(itemTAG)){
			NV.open(context, WorkoutLevelActivity.class,"z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
		}
		else if("workoutASSTrain".equals(itemTAG)){
			NV.open(context, WorkoutLevelActivity.class,"z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
		}


		else if("visionTrain1".equals(itemTAG)){
			// visionTrain1 through visionTrain9 each open their own vision training screen, with
			// no extras.
			NV.open(context, VisionTrainExericeActivity.class);
		}
		else if("visionTrain2".equals(itemTAG)){
			NV.open(context, VisionTrainCloseTwoEyeActivity.class);
		}
		else if("visionTrain3".equals(itemTAG)){
			NV.open(context, VisionTrainBlindMoveActivity.class);
		}
		else if("visionTrain4".equals(itemTAG)){
			NV.open(context, VisionTrainRandomBallActivity.class);
		}
		else if("visionTrain5".equals(itemTAG)){
			NV.open(context, VisionTrainLeftRightBallActivity.class);
		}
		else if("visionTrain6".equals(itemTAG)){
			NV.open(context, VisionTrainUpDownBallActivity.class);
		}
		else if("visionTrain7".equals(itemTAG)){
			NV.open(context, VisionTrainFocusActivity.class);
		}
		else if("visionTrain8".equals(itemTAG)){
			NV.open(context, VisionTrainZayanActivity.class);
		}
		else if("visionTrain9".equals(itemTAG)){
			NV.open(context, VisionTrainTwoObjectActivity.class);
		}
		
		else if("bloodPressTrain1".equals(itemTAG)){
			NV.open(context, BloodPressTrainExericeActivity.class);
		}
		else if("weightTrain1".equals(itemTAG)){
			NV.open(context, LoseWeightTrainExericeActivity.class);
		}
		else if("weightTrain2".equals(itemTAG)){
			NV.open(context, LoseWeightTrainShuiqianActivity.class);
		}
		else if("bpBTVTrain".equals(itemTAG)){
			NV.open(context, BloodPressTrainBTVActivity.class);
		}
		else if("fastTrain".equals(itemTAG)){
			NV.open(context, FastExeActivity.class);
		}
		else if("sixPackTrain".equals(itemTAG)){
			NV.open(context, SixPackExeActivity.class);
		}
		
		else if("workoutNeckTrain".equals(itemTAG)){
			NV.open(context, NeckExeActivity.class);
		}
		else if("listenTrain1".equals(itemTAG)){
			// The five listen training keys share one screen and differ only in the step extra, 1
			// to 5.
			NV.open(context, ListenTrainExericeActivity.class,"step",1);
		}else if("listenTrain2".equals(itemTAG)){
			NV.open(context, ListenTrainExericeActivity.class,"step",2);
		}else if("listenTrain3".equals(itemTAG)){
			NV.open(context, ListenTrainExericeActivity.class,"step",3);
		}else if("listenTrain4".equals(itemTAG)){
			NV.open(context, ListenTrainExericeActivity.class,"step",4);
		}else if("listenTrain5".equals(itemTAG)){
			NV.open(context, ListenTrainExericeActivity.class,"step",5);
		}

	}
	
}
