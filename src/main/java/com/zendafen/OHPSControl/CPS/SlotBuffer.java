/*
 * Keeps BufferSlot objects in a fixed-size array with the newest at index 0. push() shifts every
 * slot one place toward the end, dropping the last, and raises count until it equals capacity. The
 * constructor fills each slot with a new BufferSlot, so slots are non-null before any push.
 */
package com.zendafen.OHPSControl.CPS;

public class SlotBuffer {
	
	
	

	private int capacity =0;
	private int count =0;
	public SlotBuffer(int iCapacity) // 슬롯버퍼의 용량을 정해줍니다.
	{
		// A capacity of 0 is accepted and gives an empty array, on which getLatest() and push()
		// throw.
		if(iCapacity < 0)
		{
			throw new IllegalArgumentException("Illegal Capacity:"+iCapacity);
		}
		this.slots = new BufferSlot[iCapacity];

		this.capacity = iCapacity;
		this.count = 0;
		initSlots();
	}

	public void initSlots()// 슬롯을 들어갈 값들을 초기화 해줍니다.
	{
		for(int i=0;i<this.capacity;i++)
		{
			slots[i] = new BufferSlot();
		}
	}

	public int getCapacity() // 캐퍼시티를 리턴합니다.
	{
		return capacity;
	}

	public BufferSlot[] getSlots() // 슬롯을 리턴합니다.
	{
		return slots;
	}

	public int getCount() // 슬롯값들의 카운트를 리턴합니다.
	{
		return count;
	}
	public BufferSlot  getLatest()
	{
		return slots[0];
	}
	public void setCount(int count) // 슬롯값들의 카운트를 설정합니다.
	{
		 this.count = count;
	}
	public void push(BufferSlot slot) 
	{
		// Example with capacity 3 holding [A, B, C]: pushing D gives [D, A, B], and count stays 3.
		for(int i=capacity-1;i>0;i--)
		{		
			if(i==0)break;
			slots[i] = slots[i-1];			
		}
		slots[0] = slot;
		if(count<capacity) 
		{			
			count = count+1;
		}
	}

	public BufferSlot[] slots;

	/**
	 * Neither setter adjusts the other value, so capacity must not exceed the array length or
	 * push() will index past the end.
	 */
	public void setSlots(BufferSlot[] slots) {
		this.slots = slots;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	
}
