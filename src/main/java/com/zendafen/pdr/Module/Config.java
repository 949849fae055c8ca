/*
 * Holds the tuning values for pedestrian dead reckoning in one mutable object: heading and fusion
 * mode codes, step-length settings, map-matching and particle-filter constants, stair and lift
 * detection thresholds, and display flags. Every value lives in a private field reached through
 * plain get and set methods, so callers fill an instance once and the rest of the code reads from
 * it. The setters store exactly what they are given, with no range checks, clamping or link
 * between paired values, so a Min above its Max is kept as is. Besides the accessors, toString
 * formats a chosen subset of the fields as one "name=value" line each.
 */
package com.zendafen.pdr.Module;

/**
 * pdr 컨피그 정보 저장 클래스
 */
public class Config {

	/**
	 * The int code starts at 0 because it has no initializer, and 0 is outside the 1–5 codes
	 * listed; it keeps that value until setHeadingMode is called.
	 */
	private int headingMode;		//pdr 헤딩 모드 (1:나침반, 2:자이로, 3:사용자 입력, 4:복합계산, 5:복합계산2)
	private int manualDirection = 0;	//사용자입력 제어 (*)
	private int fusionMode;			//융합필터 모드 (1:preKalman, 2:afterKalman)
	private int headingCalMode;		//pdr 나침반 방향전환 관련 필터 모드 (1:SPA, 2:AVR)
	/**
	 * Defaults to 0, which the trailing comment marks as fixed step length, so stepLenghth applies
	 * until this is changed.
	 */
	private int stepLenMode = 0;		//스텝길이 모드 (0:고정, 1:유동)
	/**
	 * Held as an int, so any fractional step length is cut off before it is stored here.
	 */
	private int stepLenghth;		//고정방식의 스텝길이 상수값 (*)							
	/**
	 * Offset used with the step length; it defaults to 0 and is one of the fields toString leaves
	 * out.
	 */
	private int stepLengthOffset = 0;
	
	private double stepStdev;		//스텝 길이 평균범위 값 (*)
	private double linkWidth;		//도로의 폭 (*)
	private double minimumScope;	//맵매칭 관련 상수 (*)
	private double rawMagCoeff;	//나침반 변화량값 곱하여 반영 (*)
	private double rawGyroCoeff;	//자이로 변화량값 곱하여 반영 (*)	
	private double magCoeff;		//맵매칭 관련 상수 (*)
	private double gyroCoeff = 0;		//자이로 변화량 적용 비율 (*)
	private double mapCoeff = 0;		//맵매칭 관련 상수 (*)
	private double slopeSensitivity;		//계단에 올라갔을때 기울기값의 감지 민감도 (*)
	private double sensorSensitivity;		//스텝 감지 민감도 (*)
	/**
	 * An int with no initializer, so it reads 0 until set; toString prints it as sensorRate.
	 */
	private int sensorRate;
	private double mapHeadingDiffCoreection = 0;	//맵매칭 관련 상수 (*)
	private double minimumDiff = 0;
	private int interfereCheckTime;	//스텝에 의해 초과된 타임스탬프값 지정 (*)
	/**
	 * A time window used together with interfereCheckTime; neither has a default, so both read 0
	 * until set.
	 */
	private int restoreCheckTime;	//보정이 시작된 지점으로부터 지정된 시간동안 스텝이 감지 되었다면 보정 종료 신호를 발생
	private double diffValue;
	private double particleRange;		//파티클 분포 반경 (*)
	/**
	 * Declared long, unlike the int mode fields; toString prints it second after the mode codes.
	 */
	private long particleMaxCount;	//파티클 갯수 (*)
	private long failCount;
	/**
	 * An int flag rather than a boolean, so callers compare it against a number instead of testing
	 * it directly.
	 */
	private int usePf;					//파티클필터 사용 (*)
	private long noiseNumber = 0;
	private int adjustDiffMagGyro;
	private int adjustMagSensorState = 0;
	private int adjustMagScal;
	private int mapMatchingMode;
	private int stepTimeThreshold;	//스텝 판별에 사용되는 시간값 (*)
	private double stairsThresholdMin;	//계단오르기 판별을 위한 기울기값 최저값 (*)
	private double stairsThresholdMax;	//계단오르기 판별을 위한 기울기값 최대값 (*)
	/**
	 * The min starts explicitly at 0 and the max is left to Java's default of 0.0, so both bounds
	 * are zero until set.
	 */
	private double accelThresholdMin = 0;
	private double accelThresholdMax;
	private double elevatorUpMin;		//리프트 승강 판별시 헬스그래프 기울기 최저값	 (*)
	private double elevatorUpMax;			//리프트 승강 판별시 헬스그래프 기울기 최대값 (*)
	private double elevatorDnMin;		//리프트 승강 판별시 헬스그래프 기울기 최저값 (*)
	private double elevatorDnMax;		//리프트 승강 판별시 헬스그래프 기울기 최대값 (*)
	private double elevatorMovingAccStdev;	//리프트 승강 판별시 xyz 가속도 값의 표준편차 기준값 (*)
	private double elevatorStopAccStdev;	//리프트 승강 판별시 xyz 가속도 값의 표준편차 기준값 (*)
	private double elevatorAccAvgMin;		//리프트 승강 판별시 가속도 값의 평균 최저값 (*)
	private double elevatorAccAvgMax;	//리프트 승강 판별시 가속도 값의 평균 최대값 (*)
	/**
	 * Declared long, so the turn angle thresholds hold whole degrees only and any fraction passed
	 * in is lost in the caller's conversion.
	 */
	private long gyroTurnThreshold;		//자이로를 통해 회전했다고 인식할 회전각 각도 기준값 (*)
	private long azimuthTurnThreshold;	//나침반을 통해 회전했다고 인식할 회전각 각도 기준값 (*)
	/**
	 * Both magnetic range bounds are long and start at 0, giving an empty range until they are
	 * set.
	 */
	private long normalityMagMinScope;		//지자기 정상 범위 값의 최저값
	private long normalityMagMaxScope;		//지자기 정상 범위 값의 최대값
	/**
	 * slA, slB and slC are stored and returned as given; toString does not print them.
	 */
	private double slA;
	private double slB;
	private double slC;
	/**
	 * Display flags: particle view starts off, heading view starts on, and the move path flag has
	 * no initializer, so it starts false.
	 */
	private boolean isParticleView = false;		//파티클 뷰 표시 여부 (*)
	private boolean isHeadingView = true;		//헤딩 그래프 표시 여부 (*)
	private boolean isShowMovePath;		//오버레이를 통해 패스가 표시되게 한다.
	/**
	 * temp1 to temp6 all start at 0 and are left out of toString.
	 */
	private double temp1 = 0;
	private double temp2 = 0;
	private double temp3 = 0;
	private double temp4 = 0;
	private double temp5 = 0;
	private double temp6 = 0;

	
	/**
	 * Every getter returns the stored field value with no conversion, defaulting or copy; reading
	 * a field that was never set gives Java's zero or false default, except for isHeadingView,
	 * which starts true.
	 */
	public double getAccelThresholdMax() {
		return accelThresholdMax;
	}
	public double getAccelThresholdMin() {
		return accelThresholdMin;
	}
	public int getAdjustDiffMagGyro() {
		return adjustDiffMagGyro;
	}
	public int getAdjustMagScal() {
		return adjustMagScal;
	}
	public int getAdjustMagSensorState() {
		return adjustMagSensorState;
	}
	public long getAzimuthTurnThreshold() {
		return azimuthTurnThreshold;
	}
	public double getDiffValue() {
		return diffValue;
	}
	public double getElevatorAccAvgMax() {
		return elevatorAccAvgMax;
	}
	public double getElevatorAccAvgMin() {
		return elevatorAccAvgMin;
	}
	public double getElevatorDnMax() {
		return elevatorDnMax;
	}
	public double getElevatorDnMin() {
		return elevatorDnMin;
	}
	public double getElevatorMovingAccStdev() {
		return elevatorMovingAccStdev;
	}
	public double getElevatorStopAccStdev() {
		return elevatorStopAccStdev;
	}
	public double getElevatorUpMax() {
		return elevatorUpMax;
	}
	public double getElevatorUpMin() {
		return elevatorUpMin;
	}
	public long getFailCount() {
		return failCount;
	}
	public int getFusionMode() {
		return fusionMode;
	}
	public double getGyroCoeff() {
		return gyroCoeff;
	}
	public long getGyroTurnThreshold() {
		return gyroTurnThreshold;
	}
	public int getHeadingCalMode() {
		return headingCalMode;
	}
	public int getHeadingMode() {
		return headingMode;
	}
	public int getInterfereCheckTime() {
		return interfereCheckTime;
	}
	public double getLinkWidth() {
		return linkWidth;
	}
	public double getMagCoeff() {
		return magCoeff;
	}
	public int getManualDirection() {
		return manualDirection;
	}
	public double getMapCoeff() {
		return mapCoeff;
	}
	public double getMapHeadingDiffCoreection() {
		return mapHeadingDiffCoreection;
	}
	public int getMapMatchingMode() {
		return mapMatchingMode;
	}
	public double getMinimumDiff() {
		return minimumDiff;
	}
	public double getMinimumScope() {
		return minimumScope;
	}
	public long getNoiseNumber() {
		return noiseNumber;
	}
	public long getNormalityMagMaxScope() {
		return normalityMagMaxScope;
	}
	public long getNormalityMagMinScope() {
		return normalityMagMinScope;
	}
	public long getParticleMaxCount() {
		return particleMaxCount;
	}
	public double getParticleRange() {
		return particleRange;
	}
	public double getRawGyroCoeff() {
		return rawGyroCoeff;
	}
	public double getRawMagCoeff() {
		return rawMagCoeff;
	}
	public int getRestoreCheckTime() {
		return restoreCheckTime;
	}
	public int getSensorRate() {
		return sensorRate;
	}
	public double getSensorSensitivity() {
		return sensorSensitivity;
	}
	public double getSlA() {
		return slA;
	}
	public double getSlB() {
		return slB;
	}
	public double getSlC() {
		return slC;
	}
	public double getSlopeSensitivity() {
		return slopeSensitivity;
	}
	public double getStairsThresholdMax() {
		return stairsThresholdMax;
	}
	public double getStairsThresholdMin() {
		return stairsThresholdMin;
	}
	public int getStepLenMode() {
		return stepLenMode;
	}
	public int getStepLenghth() {
		return stepLenghth;
	}
	public int getStepLengthOffset() {
		return stepLengthOffset;
	}
	public double getStepStdev() {
		return stepStdev;
	}
	public int getStepTimeThreshold() {
		return stepTimeThreshold;
	}
	public double getTemp1() {
		return temp1;
	}
	public double getTemp2() {
		return temp2;
	}
	public double getTemp3() {
		return temp3;
	}
	public double getTemp4() {
		return temp4;
	}
	public double getTemp5() {
		return temp5;
	}
	public double getTemp6() {
		return temp6;
	}
	public int getUsePf() {
		return usePf;
	}
	public boolean isHeadingView() {
		return isHeadingView;
	}
	public boolean isParticleView() {
		return isParticleView;
	}
	public boolean isShowMovePath() {
		return isShowMovePath;
	}
	/**
	 * Every setter overwrites its field with the argument as given; none check ranges or compare a
	 * Min against its Max, so keeping pairs ordered is up to the caller.
	 */
	public void setAccelThresholdMax(double accelThresholdMax) {
		this.accelThresholdMax = accelThresholdMax;
	}
	public void setAccelThresholdMin(double accelThresholdMin) {
		this.accelThresholdMin = accelThresholdMin;
	}
	public void setAdjustDiffMagGyro(int adjustDiffMagGyro) {
		this.adjustDiffMagGyro = adjustDiffMagGyro;
	}
	public void setAdjustMagScal(int adjustMagScal) {
		this.adjustMagScal = adjustMagScal;
	}
	public void setAdjustMagSensorState(int adjustMagSensorState) {
		this.adjustMagSensorState = adjustMagSensorState;
	}
	public void setAzimuthTurnThreshold(long azimuthTurnThreshold) {
		this.azimuthTurnThreshold = azimuthTurnThreshold;
	}
	public void setDiffValue(double diffValue) {
		this.diffValue = diffValue;
	}
	public void setElevatorAccAvgMax(double elevatorAccAvgMax) {
		this.elevatorAccAvgMax = elevatorAccAvgMax;
	}
	public void setElevatorAccAvgMin(double elevatorAccAvgMin) {
		this.elevatorAccAvgMin = elevatorAccAvgMin;
	}
	public void setElevatorDnMax(double elevatorDnMax) {
		this.elevatorDnMax = elevatorDnMax;
	}
	public void setElevatorDnMin(double elevatorDnMin) {
		this.elevatorDnMin = elevatorDnMin;
	}
	public void setElevatorMovingAccStdev(double elevatorMovingAccStdev) {
		this.elevatorMovingAccStdev = elevatorMovingAccStdev;
	}
	public void setElevatorStopAccStdev(double elevatorStopAccStdev) {
		this.elevatorStopAccStdev = elevatorStopAccStdev;
	}
	public void setElevatorUpMax(double elevatorUpMax) {
		this.elevatorUpMax = elevatorUpMax;
	}
	public void setElevatorUpMin(double elevatorUpMin) {
		this.elevatorUpMin = elevatorUpMin;
	}
	public void setFailCount(long failCount) {
		this.failCount = failCount;
	}	
	public void setFusionMode(int fusionMode) {
		this.fusionMode = fusionMode;
	}	
	public void setGyroCoeff(double gyroCoeff) {
		this.gyroCoeff = gyroCoeff;
	}	
	public void setGyroTurnThreshold(long gyroTurnThreshold) {
		this.gyroTurnThreshold = gyroTurnThreshold;
	}
	public void setHeadingCalMode(int headingCalMode) {
		this.headingCalMode = headingCalMode;
	}	
	public void setHeadingMode(int headingMode) {
		this.headingMode = headingMode;
	}	
	public void setHeadingView(boolean isHeadingView) {
		this.isHeadingView = isHeadingView;
	}	
	public void setInterfereCheckTime(int interfereCheckTime) {
		this.interfereCheckTime = interfereCheckTime;
	}	
	public void setLinkWidth(double linkWidth) {
		this.linkWidth = linkWidth;
	}	
	public void setMagCoeff(double magCoeff) {
		this.magCoeff = magCoeff;
	}	
	public void setManualDirection(int manualDirection) {
		this.manualDirection = manualDirection;
	}	
	public void setMapCoeff(double mapCoeff) {
		this.mapCoeff = mapCoeff;
	}	
	public void setMapHeadingDiffCoreection(double mapHeadingDiffCoreection) {
		this.mapHeadingDiffCoreection = mapHeadingDiffCoreection;
	}	
	public void setMapMatchingMode(int mapMatchingMode) {
		this.mapMatchingMode = mapMatchingMode;
	}	
	public void setMinimumDiff(double minimumDiff) {
		this.minimumDiff = minimumDiff;
	}	
	public void setMinimumScope(double minimumScope) {
		this.minimumScope = minimumScope;
	}	
	public void setNoiseNumber(long noiseNumber) {
		this.noiseNumber = noiseNumber;
	}
	public void setNormalityMagMaxScope(long normalityMagMaxScope) {
		this.normalityMagMaxScope = normalityMagMaxScope;
	}
	public void setNormalityMagMinScope(long normalityMagMinScope) {
		this.normalityMagMinScope = normalityMagMinScope;
	}
	public void setParticleMaxCount(long particleMaxCount) {
		this.particleMaxCount = particleMaxCount;
	}
	public void setParticleRange(double particleRange) {
		this.particleRange = particleRange;
	}
	public void setParticleView(boolean isParticleView) {
		this.isParticleView = isParticleView;
	}
	public void setRawGyroCoeff(double rawGyroCoeff) {
		this.rawGyroCoeff = rawGyroCoeff;
	}
	public void setRawMagCoeff(double rawMagCoeff) {
		this.rawMagCoeff = rawMagCoeff;
	}	
	public void setRestoreCheckTime(int restoreCheckTime) {
		this.restoreCheckTime = restoreCheckTime;
	}
	public void setSensorRate(int sensorRate) {
		this.sensorRate = sensorRate;
	}
	public void setSensorSensitivity(double sensorSensitivity) {
		this.sensorSensitivity = sensorSensitivity;
	}
	public void setShowMovePath(boolean isShowMovePath) {
		this.isShowMovePath = isShowMovePath;
	}
	public void setSlA(double slA) {
		this.slA = slA;
	}
	public void setSlB(double slB) {
		this.slB = slB;
	}
	public void setSlC(double slC) {
		this.slC = slC;
	}
	public void setSlopeSensitivity(double slopeSensitivity) {
		this.slopeSensitivity = slopeSensitivity;
	}
	public void setStairsThresholdMax(double stairsThresholdMax) {
		this.stairsThresholdMax = stairsThresholdMax;
	}
	public void setStairsThresholdMin(double stairsThresholdMin) {
		this.stairsThresholdMin = stairsThresholdMin;
	}	
	public void setStepLenMode(int stepLenMode) {
		this.stepLenMode = stepLenMode;
	}	
	public void setStepLenghth(int stepLenghth) {
		this.stepLenghth = stepLenghth;
	}			
	public void setStepStdev(double stepStdev) {
		this.stepStdev = stepStdev;
	}	
	public void setStepTimeThreshold(int stepTimeThreshold) {
		this.stepTimeThreshold = stepTimeThreshold;
	}	
	public void setTemp1(double temp1) {
		this.temp1 = temp1;
	}
	public void setTemp2(double temp2) {
		this.temp2 = temp2;
	}
	public void setTemp3(double temp3) {
		this.temp3 = temp3;
	}
	public void setTemp4(double temp4) {
		this.temp4 = temp4;
	}
	public void setTemp5(double temp5) {
		this.temp5 = temp5;
	}
	public void setTemp6(double temp6) {
		this.temp6 = temp6;
	}
	public void setUsePf(int usePf) {
		this.usePf = usePf;
	}
	/**
	 * Writes the value getStepLengthOffset returns; its name is spelled setstepLengthOffset, with
	 * a lowercase s, so callers must use that exact spelling.
	 */
	public void setstepLengthOffset(int stepLengthOffset){
		this.stepLengthOffset = stepLengthOffset;
	}
	
	@Override
	public
	String toString()
	{
		// Builds text that starts with the header "Config" and then puts each field on its own
		// line in a fixed order that differs from the declaration order; for a new instance the
		// output begins "Config", "headingMode=0", "manualDirection=0", prints doubles such as
		// stepStdev as "0.0", and ends "isHeadingView=true", "isShowMovePath=false".
		StringBuilder sb = new StringBuilder();
		sb.append("Config \n");
		sb.append("headingMode=");
		sb.append(headingMode);
		sb.append("\nmanualDirection=");
		sb.append(manualDirection);
		sb.append("\nfusionMode=");
		sb.append(fusionMode);
		sb.append("\nheadingCalMode=");
		sb.append(headingCalMode);
		// particleMaxCount is printed here, between the mode codes and the step fields, not next
		// to particleRange.
		sb.append("\nparticleMaxCount=");
		sb.append(particleMaxCount);
		sb.append("\nstepLenMode=");
		sb.append(stepLenMode);
		sb.append("\nstepLenghth=");
		sb.append(stepLenghth);
		sb.append("\nstepStdev=");
		sb.append(stepStdev);
		sb.append("\nlinkWidth=");
		sb.append(linkWidth);
		sb.append("\nmapMatchingMode=");
		sb.append(mapMatchingMode);
		sb.append("\nparticleRange=");
		sb.append(particleRange);
		sb.append("\nfailCount=");
		sb.append(failCount);
		// The field name keeps its spelling, mapHeadingDiffCoreection, in the printed label, so
		// anything parsing this text must match that exact key.
		sb.append("\nmapHeadingDiffCoreection=");
		sb.append(mapHeadingDiffCoreection);
		sb.append("\nnoiseNumber=");
		sb.append(noiseNumber);
		sb.append("\nstepTimeThreshold=");
		sb.append(stepTimeThreshold);
		sb.append("\nsensorRate=");
		sb.append(sensorRate);
		sb.append("\ngyroCoeff=");
		sb.append(gyroCoeff);
		sb.append("\nmapCoeff=");
		sb.append(mapCoeff);
		sb.append("\nmagCoeff=");
		sb.append(magCoeff);
		sb.append("\nslopeSensitivity=");
		sb.append(slopeSensitivity);
		sb.append("\nsensorSensitivity=");
		sb.append(sensorSensitivity);
		sb.append("\naccelThresholdMin=");
		sb.append(accelThresholdMin);
		sb.append("\naccelThresholdMax=");
		sb.append(accelThresholdMax);
		sb.append("\nstairsThresholdMin=");
		sb.append(stairsThresholdMin);
		sb.append("\nstairsThresholdMax=");
		sb.append(stairsThresholdMax);
		sb.append("\nelevatorAccAvgMin=");
		sb.append(elevatorAccAvgMin);
		sb.append("\nelevatorAccAvgMax=");
		sb.append(elevatorAccAvgMax);
		sb.append("\nelevatorStopAccStdev=");
		sb.append(elevatorStopAccStdev);
		sb.append("\nelevatorMovingAccStdev=");
		sb.append(elevatorMovingAccStdev);
		// The four lift slope bounds are printed under the short labels upMin, upMax, dnMin and
		// dnMax instead of their field names.
		sb.append("\nupMin=");
		sb.append(elevatorUpMin);
		sb.append("\nupMax=");
		sb.append(elevatorUpMax);
		sb.append("\ndnMin=");
		sb.append(elevatorDnMin);
		sb.append("\ndnMax=");
		sb.append(elevatorDnMax);
		sb.append("\ngyroTurnThreshold=");
		sb.append(gyroTurnThreshold);
		sb.append("\nazimuthTurnThreshold=");
		sb.append(azimuthTurnThreshold);
		sb.append("\nnormalityMagMinScope=");
		sb.append(normalityMagMinScope);
		sb.append("\nnormalityMagMaxScope=");
		sb.append(normalityMagMaxScope);
		sb.append("\nisParticleView=");
		sb.append(isParticleView);
		sb.append("\nisHeadingView=");
		sb.append(isHeadingView);
		sb.append("\nisShowMovePath=");
		sb.append(isShowMovePath);
		// stepLengthOffset, minimumScope, rawMagCoeff, rawGyroCoeff, minimumDiff, diffValue,
		// interfereCheckTime, restoreCheckTime, usePf, the three adjust fields, slA to slC and
		// temp1 to temp6 do not appear in this output.
		return sb.toString();
	}
}
