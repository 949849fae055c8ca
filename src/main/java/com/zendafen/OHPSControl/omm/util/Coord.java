package com.zendafen.OHPSControl.omm.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

/**
 * Only x and y survive parceling. Every other field comes back at its default after a round trip.
 */
public class Coord  implements Cloneable, Parcelable
{

		/**
		 * x, y, floor and env start at -1 unless a constructor sets them, while weight, degree and
		 * bdcode start at 0.
		 */
		public double x = -1.0;
		public double y = -1.0;
		public double weight;
		public boolean usedFlag;
		public double degree;
		public int floor = -1;
		// 좌표 건물 코드
		public int bdcode;
		// 좌표 건물이름
		public String buildingName;
		
		// 인근환경정보
		public int  env = -1;
	
	public Coord()
	{
		x = -1;
		y = -1;
		floor = -1;
		env = -1;
		
		weight = 0;
		usedFlag = false;
		
	}
	
	public Coord(Coord coord)
	{
		// Copies every field, unlike set(Coord), which leaves env, weight, usedFlag and
		// buildingName as they were.
		this.x = coord.x;
		this.y = coord.y;
		this.floor = coord.floor;
		this.env = coord.env;
		this.degree = coord.degree;
		this.weight = coord.weight;
		this.bdcode = coord.bdcode;
		this.buildingName = coord.buildingName;
		this.usedFlag = coord.usedFlag;
	}
	
	public Coord(double x, double y, int fir)	{
		this.x = x;
		this.y = y;
		this.floor = fir;
		
		usedFlag = false;
	}
	
	public Coord(double x, double y, double degree)	{
		
		this.x = x;
		this.y = y;
		this.degree = degree;
		usedFlag = false;
	}
	
	
	public Coord(double x, double y, int floor, double degree)	{
		
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.degree = degree;
		usedFlag = false;
	}
	
	public Coord(double x, double y)
	{
		this.x = x;
		this.y = y;
		usedFlag = false;
	}
	
	
	public Coord(double x, double y, int floor, int env)	{
		
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.env = env;
		usedFlag = false;
	}

	// Parcel에서 x, y 좌표를 복원
	public Coord(Parcel parcel){
		// Reads in the same order writeToParcel writes, x then y.
		this.readFromParcel(parcel);
	}
	
	/*
		function name : add
		@param x   input X 좌표값
		@param y   input Y 좌표값
		@return 
		@remarks function description
		함수 기능 : 받은 좌표값에 x, y 좌표값을 더해주는 함수		
	*/
	public void add(double x, double y)
	{
		// Shifts in place, and floor and all other fields are unchanged.
		this.x += x;
		this.y += y;
	}
	
	public Object clone() throws CloneNotSupportedException
	{	
	    // Shallow copy, so buildingName refers to the same String as the source.
	    return (Coord) super.clone();//얕은 복사를 합니다.
	}
	
	/*	
		function name : equals
		@param d   input 비교할 Coord 값
		@return TURE : 같음, FALSE : 다름 
		@remarks function description
		함수 기능 : 두 Coord간의 값이 같은지 비교하는 함수		
	*/
	public boolean equals(Coord d){		
		// Overloads rather than overrides Object.equals, so equals(Object) and collections do not
		// use it. It compares x and y rounded to six decimals, plus floor, and ignores degree, env
		// and bdcode. With the default half-even rounding, 1.0000004 and 1.0000001 both give
		// 1.000000 and match, while 1.0000006 gives 1.000001. A null d throws.
		DecimalFormat df = new DecimalFormat(".000000");
		
		if (	df.format(this.x).equals(df.format(d.x)) 
				&& df.format(this.y).equals(df.format(d.y))
				&& (this.floor == d.floor) ) {
			return true;
		}
		
		return false;
	}
	
	/*
		함수 기능 : x 좌표값을 반환하는 함수
	*/
	public double getX()
	{
		return this.x;
	}
	
	/*
		함수 기능 : y 좌표값을 반환하는 함수
	*/
	public double getY()
	{
		return this.y;
	}
	
	
	public double getDegree()
	{
		return this.degree;
	}
	
	/*
		함수 기능 : floor 값을 반환하는 함수
	*/
	public int getFloor()
	{
		return this.floor;
	}
	
	/*
		함수 기능 : weight 값을 반환하는 함수
	*/
	public double getWeight()
	{
		return this.weight;
	}
		
	/*
		함수 기능 : 현재 위치한 인근환경 정보를 반환
	*/
	public int getEnv()
	{
		return this.env;
	}
		
	
	
	public boolean isUsedFlag()	{
		return this.usedFlag;
	}

	/*
	  함수 기능 : 건물 코드를 반환하는 함수
	*/
	public int getbuildingCode() {
		return this.bdcode;
	}
	
	
	/*
		function name : readFromParcel
		@param parcel   input Parcel
		@return 
		@remarks function description
		함수 기능 : Parcel에서 x, y 좌표값을 읽음
	*/
	public void readFromParcel(Parcel parcel){
		
		// Must stay in step with writeToParcel, since reading past x and y would consume values
		// that were never written.
		this.x = parcel.readDouble();
		this.y = parcel.readDouble();
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public void set(double x, double y, int floor) {
		this.x = x;
		this.y = y;
		this.floor = floor;
	}
	
	public void set(double x, double y, int floor, double degree) {
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.degree = degree;
	}
	
	// 건물 코드까지 함께 세팅
	public void set(double x, double y, int floor, double degree, int bdcode) {
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.degree = degree;
		this.bdcode = bdcode;
	}
	
	/*
		function name : set
		@param x   input X 좌표값
		@param y   input Y 좌표값
		@return 
		@remarks function description
		함수 기능 : 인자값으로 받은 x, y, floor, env로 현재 위치 값 세팅
	*/
	public void set(double x, double y, int floor, int env) {
		this.x = x;
		this.y = y;
		this.floor = floor;
		this.env = env;
	}

	public void set(Coord input){
		// Copies x, y, floor, degree and bdcode only.
		this.x = input.x;
		this.y = input.y;
		this.floor = input.floor;		
		this.degree = input.degree;		
		this.bdcode = input.bdcode;
	}
	/*
		함수 기능 :	인근환경 정보 세팅
	*/
	public void setEnv(int env) {
		this.env = env;
	}

	/*
	 * 	Coord의 좌표값이 사용되었는지 검사 하는 boolean 변수 입력
	*/
	public void setUsedFlag(boolean usedFlag) {
		this.usedFlag = usedFlag;
	}


	/*
	 * 	weight 정보 입력
	*/
	public void setWeight(double weight) {
		this.weight = weight;
	}

	/*
	 * 	KATEC 좌표로 변환 함수
	*/
	public Coord toKATEC()
	{
		// Same call as toWGS84 with the two code arguments swapped.
		return GeoUtils.convertCoord(0, 1, this);
	}
	
	/*
	 * 	좌표 정보를 문자열로 출력하기 위함
	*/
	public String toString() {
		return "{ x=" + x + ", y=" + y + ", floor=" + floor  + ", degree=" + degree+", bdcode ="+bdcode+" }";
	}
	
	/*	
		function name : toWGS84
		@return 
		@remarks function description
		함수 기능 : WGS84 좌표로 변환 함수
	*/
	public Coord toWGS84()
	{
		return GeoUtils.convertCoord(1, 0, this);
	}
	
/*
		function name : describeContents
		@param 
		@return integer
		@remarks function description
		함수 기능 : Parcelable의 구현을 위해 추가된 함수
*/
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/*
		function name : writeToParcel
		@param parcel   output Parcel
		@return 
		@remarks function description
		함수 기능 : Parcel에 x, y 좌표값을 씀
	*/
	public void writeToParcel(Parcel parcel, int arg1) {
		
		// Only x and y are written, and the order must match readFromParcel.
		parcel.writeDouble(this.x);
		parcel.writeDouble(this.y);
	}
	
	public static final Parcelable.Creator<Coord> CREATOR = 
		new Parcelable.Creator<Coord>() {
	
			/*
				function name : createFromParcel
				@param in   input Parcel
				@return 
				@remarks function description
				함수 기능 : parcel 내용으로 Coord를 생성하는 Creator
			*/
			public Coord createFromParcel(Parcel in) {
				Coord coord = new Coord(in);
				return coord;
			}
		    
			/*
			function name : newArray
			@param size   input 어레이 크기
			@return 
			@remarks function description
			함수 기능 : parcel 어레이 생성하는 함수
		*/
			public Coord[] newArray(int size) {
				return new Coord[size];
			}
		};

};
