/*
 * Collects EzTime values in a list and totals them, accumulating hours and minutes in two separate
 * FourBasic objects before EzTime.getTime combines both totals into one time string. The ezTime
 * field is held apart from the list and is not read by the totals.
 */
package org.brarora.common.date;

import java.util.ArrayList;
import java.util.List;

import org.brarora.common.calc.FourBasic;
import org.brarora.common.ez.EzTime;

public class TimeController {
	
	public TimeController() {
	}

	/**
	 * Raw list that only the add methods fill, always with EzTime entries, which the totals cast
	 * back to EzTime.
	 */
	private List _list = new ArrayList();
	
	private EzTime ezTime;
	
	public void add(String hour, String minute) {
		
		EzTime time = new EzTime(hour,minute);
		_list.add(time);
	}
	
	public void add(EzTime time) {
		
		_list.add(time);
	}
	
	/**
	 * Works on both times reduced to minute counts through getOnlyMinute, then rebuilds an EzTime
	 * from the difference string.
	 */
	public static EzTime subtract(EzTime time1, EzTime time2) {

		int minutes1 = time1.getOnlyMinute();
		int minutes2 = time2.getOnlyMinute();
		
		String minutes = FourBasic.subtract(minutes1,minutes2);
		
		EzTime time = EzTime.getTime(minutes);
		
		return time;
	}
	
	public String getAddSum() {
		
		FourBasic hours = new FourBasic();
		FourBasic minutes = new FourBasic();
		
		for (int i=0;i<_list.size();i++) {
			
			EzTime time = (EzTime)_list.get(i);
			
			hours.add(time.getHour());
			minutes.add(time.getMinute());
		}
		
		return getSum(hours.getSum(),minutes.getSum());
	}
	
	/**
	 * Passes every entry's hour and minute to the accumulators' subtract, in list order.
	 */
	public String getSubtractSum() {
		
		FourBasic hours = new FourBasic();
		FourBasic minutes = new FourBasic();
		
		for (int i=0;i<_list.size();i++) {
			
			EzTime time = (EzTime)_list.get(i);
			
			hours.subtract(time.getHour());
			minutes.subtract(time.getMinute());
		}
		
		return getSum(hours.getSum(),minutes.getSum());
	}
	
	public String getSum(String hour,String minute) {
		
		return EzTime.getTime(hour,minute).toString(); 
	}
	
	public EzTime getEzTime() {
		return ezTime;
	}
	public void setEzTime(EzTime ezTime) {
		this.ezTime = ezTime;
	}
}
