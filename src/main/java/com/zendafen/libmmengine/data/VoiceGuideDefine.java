/*
 * Defines the codes of the walking and transit voice guide and binds them to raw sound resources.
 * Three static Hashtables, filled once when the class is first used, map an integer key to a
 * resource ID. Turns and distances are keyed by the number each enum constant carries, and words
 * by the constant's position in its enum. A caller turns a code into a key and reads the sound to
 * play with get, which yields null for a code that has no entry.
 */
package com.zendafen.libmmengine.data;

import com.zendafen.libmmengine.R;

import java.util.Hashtable;

public class VoiceGuideDefine
{
	public enum VoiceGuideType
	{
		Guide, Effect
	}

	public enum GuidePlayOption
	{
		Turn, Dist, Words
	}

	public enum VoiceGuideCase
	{
		rgReSearch,         // 재탐색
		rgStart,            // 안내 시작
		rgDestArrive,       // 안내종료
		rgGetOffSubway,//지하철 하차 안내
		rgBusArrive,//버스 도착 알림
		rgArriveDestStation//목적지 인근 대중교통 하차 알림
	}

	/**
	 * The numbers are not contiguous (0 to 11, 21 to 36, 91 to 98, 101 to 106), so ordinal()
	 * cannot stand in for the value; m_resourceTurn is keyed on the value.
	 */
	public enum GuidePlayOptionTurnCode
	{
		zero_stright(0), one_oclock(1), two_oclock(2), three_right(3), four_oclock(4), five_oclock(5), six_oclock(6), seven_oclock(7), eight_oclock(8), nine_left(9), ten_oclock(
			10),
		eleven_oclick(11), twentyOne_busBoard(21), twentyTwo_busAlight(22), twentyThree_busBoarding(23), twentyFour_subwayBoard(24), twentyFive_subwayAlight(25), twentySix_subwayBoarding(
			26), twentySeven_trainBoard(27), twentyEight_trainAlight(28), twentyNine_expressBusBoard(
			29), thirty_expressBusAlight(30), thirtyOne_flightBoard(31), thirtyTwo_flightAlight(32), thirtyThree_intercityBusBoard(33), thirtyFour_intercityBusAlight(
			34), thirtyFive_BuildingApproach(
			35), thirtySix_BuildingLeave(
			36), ninetyOne_stairUp(91), ninetyTwo_stairDown(92), ninetyThree_escalatorUp(93), ninetyFour_escalatorDown(94), ninetyFive_elevatorUp(95), ninetysix_elevatorDown(
			96), ninetySeven_stopover(97),
		ninetyEight_destination(98),
		hundredOne_movingWalkUp(101), hundredTwo_movingWalkDown(102), hundredThree_crosswalk(103), hundredFour_overpass(104), hundredFive_crosswalkRight(
			105),
		hundredSix_crosswalkLeft(106);

		private int VALUE;

		GuidePlayOptionTurnCode(int value)
		{
			this.VALUE = value;
		}

		/**
		 * Package-private, so only code in this package can read the number; the static block
		 * below uses it to build the map keys.
		 */
		int VALUE()
		{
			return VALUE;
		}
	}

	/**
	 * Values run from 1 to 50 with gaps above 10. For example fifteen gives key 15, while a
	 * distance between listed values, such as 12, has no key and get returns null.
	 */
	public enum GuidePlayOptionDistCode
	{
		one(1), two(2), three(3), four(4), five(5), six(6), seven(7), eight(8), nine(9), ten(10), fifteen(15), twenty(20), twentyfive(25), thirty(30), forty(
			40), fifty(50);

		private int VALUE;

		GuidePlayOptionDistCode(int value)
		{
			this.VALUE = value;
		}

		int VALUE()
		{
			return VALUE;
		}
	};

	/**
	 * Unlike the turn and distance codes, these carry no number. m_resourceWords is keyed by
	 * ordinal(), so inserting, removing or reordering a constant shifts the key of every constant
	 * after it and pairs those codes with different sounds.
	 */
	public enum GuidePlayOptionWordsCode
	{
		afterWhile,
		meterFront,
		direction,
		crosswalk,
		cross,
		destination,
		twoStationPrev,
		thisBusStationPrev,
		thisSubwayStationPrev,
		busWillArrive,
		subwayWillArrive,
		guideExit,
		RouteGuideStart,
		overpass,
		rgReSearch,
		stairs,
		use,
		under,
		move,
		escalator,
		elevator,
		rightW,
		leftW,
		bus,
		subway,
		arrival,
		next,
		nextStopBus,
		nextStopSubway,
		movingWalk
	};

	public enum GuidePlayType
	{
		WalkStrignht,
		Walk55,
		Walk50,
		Walk45,
		Walk40,
		Walk35,
		Walk30,
		Walk25,
		Walk20,
		Walk15,
		Walk10,
		Walk0,
		DestArrive,// 목적지 근접시 음성 텍스트
		stair5,
		escalator5,
		elevator5,
		Crosswalk,
		Overpass,
		BusWillArrive,
		ThisBusStationPrev,
		SubwayWillArrive,
		ThisSubwayStationPrev,
		ArriveDestStation,
		movingWalk5
	}

	/**
	 * Keyed by GuidePlayOptionTurnCode value. Only eleven codes get a sound here, 0 to 11 except
	 * 6, so get returns null for 6 and for every code from 21 up.
	 */
	public static Hashtable<Integer, Integer> m_resourceTurn = new Hashtable<Integer, Integer>();
	/**
	 * Keyed by GuidePlayOptionDistCode value; each of the sixteen distance codes has an entry.
	 */
	public static Hashtable<Integer, Integer> m_resourceDist = new Hashtable<Integer, Integer>();
	/**
	 * Keyed by GuidePlayOptionWordsCode ordinal; each of its thirty constants has an entry.
	 */
	public static Hashtable<Integer, Integer> m_resourceWords = new Hashtable<Integer, Integer>();

	/**
	 * Runs once when the class is initialized, so the tables are full before any code can read
	 * them. They are public and mutable, so a put elsewhere changes the sounds for all callers.
	 */
	static
	{
		// Example: three_right carries 3, so key 3 maps to R.raw.rgright. The same resource serves
		// the word rightW, and rgleft serves both nine_left and leftW.
		m_resourceTurn.put(GuidePlayOptionTurnCode.zero_stright.VALUE(), R.raw.rgstraight);
		m_resourceTurn.put(GuidePlayOptionTurnCode.one_oclock.VALUE(), R.raw.rgtimeone);
		m_resourceTurn.put(GuidePlayOptionTurnCode.two_oclock.VALUE(), R.raw.rgtimetwo);
		m_resourceTurn.put(GuidePlayOptionTurnCode.three_right.VALUE(), R.raw.rgright);
		m_resourceTurn.put(GuidePlayOptionTurnCode.four_oclock.VALUE(), R.raw.rgtimefour);
		m_resourceTurn.put(GuidePlayOptionTurnCode.five_oclock.VALUE(), R.raw.rgtimefive);
		m_resourceTurn.put(GuidePlayOptionTurnCode.seven_oclock.VALUE(), R.raw.rgtimeseven);
		m_resourceTurn.put(GuidePlayOptionTurnCode.eight_oclock.VALUE(), R.raw.rgtimeeight);
		m_resourceTurn.put(GuidePlayOptionTurnCode.nine_left.VALUE(), R.raw.rgleft);
		m_resourceTurn.put(GuidePlayOptionTurnCode.ten_oclock.VALUE(), R.raw.rgtimeten);
		m_resourceTurn.put(GuidePlayOptionTurnCode.eleven_oclick.VALUE(), R.raw.rgtimeeleven);

		m_resourceDist.put(GuidePlayOptionDistCode.one.VALUE(), R.raw.rgone);
		m_resourceDist.put(GuidePlayOptionDistCode.two.VALUE(), R.raw.rgtwo);
		m_resourceDist.put(GuidePlayOptionDistCode.three.VALUE(), R.raw.rgthree);
		m_resourceDist.put(GuidePlayOptionDistCode.four.VALUE(), R.raw.rgfour);
		m_resourceDist.put(GuidePlayOptionDistCode.five.VALUE(), R.raw.rgfive);
		m_resourceDist.put(GuidePlayOptionDistCode.six.VALUE(), R.raw.rgsix);
		m_resourceDist.put(GuidePlayOptionDistCode.seven.VALUE(), R.raw.rgseven);
		m_resourceDist.put(GuidePlayOptionDistCode.eight.VALUE(), R.raw.rgeight);
		m_resourceDist.put(GuidePlayOptionDistCode.nine.VALUE(), R.raw.rgnine);
		m_resourceDist.put(GuidePlayOptionDistCode.ten.VALUE(), R.raw.rgten);
		m_resourceDist.put(GuidePlayOptionDistCode.fifteen.VALUE(), R.raw.rgfifteen);
		m_resourceDist.put(GuidePlayOptionDistCode.twenty.VALUE(), R.raw.rgttwenty);
		m_resourceDist.put(GuidePlayOptionDistCode.twentyfive.VALUE(), R.raw.rgttwentyfive);
		m_resourceDist.put(GuidePlayOptionDistCode.thirty.VALUE(), R.raw.rgthirty);
		m_resourceDist.put(GuidePlayOptionDistCode.forty.VALUE(), R.raw.rgforty);
		m_resourceDist.put(GuidePlayOptionDistCode.fifty.VALUE(), R.raw.rgfifty);

		// Example: crosswalk is the fourth constant of its enum, so its key is 3, the same number
		// three_right uses. The tables are separate, so these keys do not collide.
		m_resourceWords.put(GuidePlayOptionWordsCode.afterWhile.ordinal(), R.raw.rginterval);

		m_resourceWords.put(GuidePlayOptionWordsCode.meterFront.ordinal(), R.raw.rgfront);        // 미터전방 (전방)

		m_resourceWords.put(GuidePlayOptionWordsCode.direction.ordinal(), R.raw.rgdirection);    //방향

		m_resourceWords.put(GuidePlayOptionWordsCode.crosswalk.ordinal(), R.raw.rgcrossroad);    //횡단보도

		m_resourceWords.put(GuidePlayOptionWordsCode.cross.ordinal(), R.raw.rgcross);            //사거리

		m_resourceWords.put(GuidePlayOptionWordsCode.destination.ordinal(), R.raw.rgdestination);        //목적지

		m_resourceWords.put(GuidePlayOptionWordsCode.twoStationPrev.ordinal(), R.raw.rgtwostop);        //두번째정류장전

		m_resourceWords.put(GuidePlayOptionWordsCode.thisBusStationPrev.ordinal(), R.raw.rgthisstopbus);

		m_resourceWords.put(GuidePlayOptionWordsCode.thisSubwayStationPrev.ordinal(), R.raw.rgthisstopsubway);

		m_resourceWords.put(GuidePlayOptionWordsCode.busWillArrive.ordinal(), R.raw.rg_bus_will_arrive);        //버스 도착 예정

		m_resourceWords.put(GuidePlayOptionWordsCode.subwayWillArrive.ordinal(), R.raw.rg_subway_will_arrive);        //지하철 도착 예정

		m_resourceWords.put(GuidePlayOptionWordsCode.guideExit.ordinal(), R.raw.rgfinish);        //안내 종료

		m_resourceWords.put(GuidePlayOptionWordsCode.RouteGuideStart.ordinal(), R.raw.rgstart);
		m_resourceWords.put(GuidePlayOptionWordsCode.overpass.ordinal(), R.raw.rgrridgeroad);
		m_resourceWords.put(GuidePlayOptionWordsCode.rgReSearch.ordinal(), R.raw.rgresearch);
		m_resourceWords.put(GuidePlayOptionWordsCode.stairs.ordinal(), R.raw.rgstairs);
		m_resourceWords.put(GuidePlayOptionWordsCode.use.ordinal(), R.raw.rguse);
		m_resourceWords.put(GuidePlayOptionWordsCode.under.ordinal(), R.raw.rgunder);
		m_resourceWords.put(GuidePlayOptionWordsCode.move.ordinal(), R.raw.rgmove);
		m_resourceWords.put(GuidePlayOptionWordsCode.escalator.ordinal(), R.raw.rgescalator);
		m_resourceWords.put(GuidePlayOptionWordsCode.elevator.ordinal(), R.raw.rgelevator);
		m_resourceWords.put(GuidePlayOptionWordsCode.rightW.ordinal(), R.raw.rgright);
		m_resourceWords.put(GuidePlayOptionWordsCode.leftW.ordinal(), R.raw.rgleft);
		m_resourceWords.put(GuidePlayOptionWordsCode.bus.ordinal(), R.raw.rgbus);
		m_resourceWords.put(GuidePlayOptionWordsCode.subway.ordinal(), R.raw.rgsubway);
		m_resourceWords.put(GuidePlayOptionWordsCode.arrival.ordinal(), R.raw.rgarrival);
		m_resourceWords.put(GuidePlayOptionWordsCode.next.ordinal(), R.raw.rgnext);
		m_resourceWords.put(GuidePlayOptionWordsCode.nextStopBus.ordinal(), R.raw.rgnextstopbus);
		m_resourceWords.put(GuidePlayOptionWordsCode.nextStopSubway.ordinal(), R.raw.rgnextstopsubway);
		m_resourceWords.put(GuidePlayOptionWordsCode.movingWalk.ordinal(), R.raw.rgmovingwalk);
	}
}
