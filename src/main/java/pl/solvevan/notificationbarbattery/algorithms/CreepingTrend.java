/*
 * Forecasts a series by a creeping trend. The points are cut into every run of k consecutive
 * points, a least-squares line is fitted to each run, and each point's fitted values from all runs
 * covering it are averaged into a smoothed series. Steps between neighbouring smoothed values are
 * combined with per-point weights into one average increase, which caluclateApproximateForT adds
 * onto the mean smoothed level. The constructor does all the work, writing its results into the
 * caller's CreepingTrendData objects.
 */
package pl.solvevan.notificationbarbattery.algorithms;

import java.util.ArrayList;

public class CreepingTrend {
	
	/**
	 * Input point (t, yt) plus results the enclosing class writes into it: its weight, its
	 * accumulated smoothed values and its step to the next point.
	 */
	public static class CreepingTrendData{
		
		private double t=0, yt=0;
		private AverageSmooth averageSmoothYt;
		private double smoothIncrease;
		private double combination;
		
		public CreepingTrendData(double t, double yt){
			setT(t);
			setYt(yt);
		}
		
		public double getT() {
			return t;
		}

		public void setT(double t) {
			this.t = t;
		}

		public double getYt() {
			return yt;
		}

		public void setYt(double yt) {
			this.yt = yt;
		}
		
		/**
		 * Created on first use and afterwards only added to, so a second CreepingTrend built over
		 * the same objects adds to the earlier sums.
		 */
		public AverageSmooth getAverageSmoothYt(){
			if(averageSmoothYt == null){
				averageSmoothYt = new AverageSmooth();
			}
			return averageSmoothYt;
		}
		
		public void setAverageSmoothYt(AverageSmooth averageSmooth){
			this.averageSmoothYt = averageSmooth;
		}

		public double getSmoothIncrease() {
			return smoothIncrease;
		}

		public void setSmoothIncrease(double smoothIncrease) {
			this.smoothIncrease = smoothIncrease;
		}

		public double getCombination() {
			return combination;
		}

		public void setCombination(double combination) {
			this.combination = combination;
		}
	
	}
	
	/**
	 * Running sum and count of smoothed values; with nothing added, getAverage divides 0.0 by 0
	 * and gives NaN.
	 */
	private static class AverageSmooth{
		private int count;
		private double sum;
		
		public AverageSmooth(){
			setCount(0);
			setSum(0);
		}
		
		public AverageSmooth(int count, double sum){
			setCount(count);
			setSum(sum);
		}
		
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		private void incrementCount(){
			this.count += 1;
		}
		public void addToSum(double add){
			this.sum += add;
			incrementCount();
		}
		public double getSum() {
			return sum;
		}
		public void setSum(double sum) {
			this.sum = sum;
		}
		
		public double getAverage(){
			return getSum() / getCount();
		}
	}
	
	/**
	 * Copy of one input point inside a run; indexCreepingData leads back to its position in
	 * startData (0 with the two-argument constructor), and yt_smooth holds the run's fitted line
	 * at t.
	 */
	public static class CreepingTrendDataForGroup extends CreepingTrendData{

		private double yt_smooth;
		private int indexCreepingData;
		
		public CreepingTrendDataForGroup(double t, double yt) {
			super(t, yt);
			setYtSmooth(0);
		}

		public CreepingTrendDataForGroup(double t, double yt, int indexCreepingData) {
			super(t, yt);
			setYtSmooth(0);
			setIndexCreepingData(indexCreepingData);
		}
		
		public double getYtSmooth() {
			return yt_smooth;
		}

		public void setYtSmooth(double yt_smooth) {
			this.yt_smooth = yt_smooth;
		}

		public int getIndexCreepingData() {
			return indexCreepingData;
		}

		public void setIndexCreepingData(int indexCreepingData) {
			this.indexCreepingData = indexCreepingData;
		}
		
	}
	
	protected static class CreepingTrendGroupData{
		
		private ArrayList<CreepingTrendDataForGroup> datas;
		
		private LastSquereOut squereOut;
		
		public CreepingTrendGroupData(ArrayList<CreepingTrendDataForGroup> datas){
			setDatas(datas);
		}
		
		public CreepingTrendGroupData(){
			datas = new ArrayList<CreepingTrendDataForGroup>();
		}
		
		public void addData(CreepingTrendDataForGroup data){
			if(datas == null){
				datas = new ArrayList<CreepingTrendDataForGroup>();
			}
			datas.add(data);
		}

		public ArrayList<CreepingTrendDataForGroup> getDatas() {
			return datas;
		}

		public void setDatas(ArrayList<CreepingTrendDataForGroup> datas) {
			this.datas = datas;
		}

		public LastSquereOut getSquereOut() {
			return squereOut;
		}

		public void setSquereOut(LastSquereOut squereOut) {
			this.squereOut = squereOut;
		}
		
	}
	
	protected static class LastSquereOut{
		
		private double a=0, b=0;
		
		public LastSquereOut(double a, double b){
			setA(a);
			setB(b);
		}

		public double getA() {
			return a;
		}

		public void setA(double a) {
			this.a = a;
		}

		public double getB() {
			return b;
		}

		public void setB(double b) {
			this.b = b;
		}
	}
	
	public static class CreepingTrendException extends Exception{
		private static final long serialVersionUID = 8058236036333732045L;
		
		public static enum ErrorCode
		{
			WRONG_VALUE_K, NO_CREEPING_DATA, CREEPING_DATA_NO_SET	
		}
		
		private ErrorCode errorCode;
		
		public CreepingTrendException(ErrorCode code){
			setErrorCode(code);
		}

		public ErrorCode getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(ErrorCode errorCode) {
			this.errorCode = errorCode;
		}
	}
	
	private int k;
	private ArrayList<CreepingTrendData> startData;
	
	private double averageTrendIncrease;
	
	private ArrayList<CreepingTrendGroupData> creepingTrendGroupDatas;
	
	/**
	 * Throws NO_CREEPING_DATA for null or fewer than two points, and WRONG_VALUE_K unless 1 < k <
	 * size; the weights are written before the k check, so they are set even when it throws.
	 */
	public CreepingTrend(ArrayList<CreepingTrendData> data, int k) throws CreepingTrendException{
		if(data == null || data.size() < 2){
			throw new CreepingTrendException(CreepingTrendException.ErrorCode.NO_CREEPING_DATA);
		}
		startData = data;
		calculateCombination(startData);
		if(1 >= k || k >= data.size()){
			throw new CreepingTrendException(CreepingTrendException.ErrorCode.WRONG_VALUE_K);
		}
		this.k = k;
		makeCreepingTrendGroup();
		// Order matters, since each step reads what the one before wrote: lines per run, fitted
		// values, per-point averages, steps, then the weighted increase.
		if(creepingTrendGroupDatas.size() > 0){
			calculateLastSquare(creepingTrendGroupDatas);
			calculateSmooth(creepingTrendGroupDatas);
			calculateAverageSmooth(creepingTrendGroupDatas);
			calculateSmoothIncrease();
			calculateAverageTrendIncrease();	
		}
	}
	
	private void calculateCombination(ArrayList<CreepingTrendData> startData) {
		for(CreepingTrendData data : startData){
			data.setCombination(combination(data.getT(), startData.size()));
		}
	}

	/**
	 * The step for point i is the next point's averaged smoothed value minus its own, taken from
	 * the second-to-last index down to 0.
	 */
	private void calculateSmoothIncrease() {
		int size = startData.size();
		for(int i=size - 2; i >= 0; i-=1){
			startData.get(i).setSmoothIncrease(startData.get(i+1).getAverageSmoothYt().getAverage()
					- startData.get(i).getAverageSmoothYt().getAverage());
		}
	}

	/**
	 * Adds each run's fitted value to its source point's accumulator; a point lies in one to k
	 * runs. With 10 points and k = 4, index 0 is in one run and index 3 in four.
	 */
	private void calculateAverageSmooth(ArrayList<CreepingTrendGroupData> creepingTrendGroupDatas) {
		for(CreepingTrendGroupData creepingTrendGroupData : creepingTrendGroupDatas){
			for(CreepingTrendDataForGroup dataForGroup : creepingTrendGroupData.getDatas()){
				startData.get(dataForGroup.getIndexCreepingData()).getAverageSmoothYt().addToSum(
						dataForGroup.getYtSmooth());
			}
		}
	}

	/**
	 * Evaluates each run's own fitted line at its points, so squereOut must already be set.
	 */
	private void calculateSmooth(ArrayList<CreepingTrendGroupData> creepingTrendGroupDatas) {
		for(CreepingTrendGroupData creepingTrendGroupData : creepingTrendGroupDatas){
			for(CreepingTrendDataForGroup dataForGroup : creepingTrendGroupData.getDatas()){
				dataForGroup.setYtSmooth(creepingTrendGroupData.getSquereOut().getA() * dataForGroup.getT() + 
						creepingTrendGroupData.getSquereOut().getB());
			}
		}
	}

	private void calculateLastSquare(ArrayList<CreepingTrendGroupData> datas) {
		for(CreepingTrendGroupData creepingTrendGroupData : datas){
			creepingTrendGroupData.setSquereOut(calculateLastSquare(creepingTrendGroupData));
		}
	}
	
	/**
	 * Solves the two least-squares normal equations, in which the factors of 2 cancel. For (0,1)
	 * and (1,3): a = (4·6 − 2·8)/(4·2 − 2·2) = 2 and b = (8 − 2·2)/4 = 1, giving y = 2t + 1.
	 */
	private LastSquereOut calculateLastSquare(CreepingTrendGroupData creepingTrendGroupData) {
		double a_fa = 0, a_fb = 0, b_fa = 0, b_fb = 0, c_fa = 0, c_fb = 0;
		for(CreepingTrendData data : creepingTrendGroupData.getDatas()){
			a_fa += 2 * data.getT() * data.getT();
			b_fa += 2 * data.getT();
			c_fa += 2 * data.getYt() * data.getT();
			a_fb += 2 * data.getT();
			b_fb += 2;
			c_fb += 2 * data.getYt();
		}
		double a = (b_fb * c_fa - b_fa * c_fb)/(b_fb * a_fa - b_fa * a_fb);
		double b = (c_fb - a_fb * a) / b_fb;
		
		return new LastSquereOut(a,b);
	}

	private void makeCreepingTrendGroup() throws CreepingTrendException {
		if(startData == null || startData.size() < 2){
			throw new CreepingTrendException(CreepingTrendException.ErrorCode.CREEPING_DATA_NO_SET);
		}
		if(1 > k && k > startData.size()){
			throw new CreepingTrendException(CreepingTrendException.ErrorCode.WRONG_VALUE_K);
		}
		creepingTrendGroupDatas = new ArrayList<CreepingTrend.CreepingTrendGroupData>();
		// Runs start at 0 through size − k, giving size − k + 1 overlapping runs of k points; 10
		// points with k = 4 give 7.
		for(int i=0; i <= startData.size() - k; i++){
			CreepingTrendGroupData creepingTrendGroupData = 
					new CreepingTrendGroupData();
			for(int ik=0; ik < k; ik++){
				creepingTrendGroupData.addData(new CreepingTrendDataForGroup(
						startData.get(i+ik).getT(), 
						startData.get(i+ik).getYt(), i+ik));
			}
			creepingTrendGroupDatas.add(creepingTrendGroupData);
		}
	}
	
	/**
	 * Weight is 1/(size − 1) times the sum of 1/(size − i) for i = 1..t. For size 3: t = 0 gives
	 * 0, t = 1 gives 0.5·0.5 = 0.25, and t = 2 gives 0.5·(0.5 + 1) = 0.75.
	 */
	private double combination(double t, double size){
		double sum = 0;
		if(t == size){
			sum = 0;
		}else{
			for(int i=1; i <= t; i++){
				sum += 1 / (size - i);
			}
		}
		return (1 / (size - 1)) * sum;
	}
	
	public double getAverageTrendIncrease(){
		return averageTrendIncrease;
	}
	
	private void calculateAverageTrendIncrease(){
		averageTrendIncrease = 0;
		// The combinations sum to one, so the weighted sum is already the average.
		for(CreepingTrendData data : startData){
			averageTrendIncrease = averageTrendIncrease + data.getCombination() * data.getSmoothIncrease();
		}
	}
	
	/**
	 * Mean of the per-point averaged smoothed values, the level the forecast starts from.
	 */
	private double calculateAverageOfAllYt(){
		double average = 0;
		for(CreepingTrendData data : startData){
			average += data.getAverageSmoothYt().getAverage();
		}
		return average / startData.size();
	}
	
	/**
	 * Adds averageTrendIncrease once per step past index size − 1. In BatteryCalculation t = size
	 * + step, so with 10 points t = 11 lies two increases past the mean.
	 */
	public double caluclateApproximateForT(int t){
		double result = calculateAverageOfAllYt() + 
				(t-(startData.size()-1))*averageTrendIncrease;
		// The cast to long truncates toward zero, so only results of −1 or below become 0; a
		// result such as −0.5 is returned unchanged.
		if((long)result < 0){
			result = 0;
		}
		return result;
	}
}
