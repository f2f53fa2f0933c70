/*
 * Drives two GPIO pins, 102 and 101, high or low. Each call initializes the GPIO layer, sets the
 * pin as an output, writes the level and then uninitializes. If initialization fails, the call
 * changes nothing and returns silently.
 */
package com.ixrorex.io;

public class LightEmGpio {
	
	/**
	 * 
	 * @param on true:turn on / false:turn off
	 */
	public static void RedLightPower(boolean on)
	{
		boolean b = EmGpio.gpioInit();
		if(b == true)
		{
			EmGpio.setGpioOutput(102);
			if(on == true)
			{
				EmGpio.setGpioDataHigh(102);
			}
			else
			{
				EmGpio.setGpioDataLow(102);
			}
			EmGpio.gpioUnInit();
		}
	}
	
	/**
	 * 
	 * @param on true:turn on / false:turn off
	 */
	public static void GreenLightPower(boolean on)
	{
		boolean b = EmGpio.gpioInit();
		if(b == true)
		{
			EmGpio.setGpioOutput(101);
			if(on == true)
			{
				EmGpio.setGpioDataHigh(101);
			}
			else
			{
				EmGpio.setGpioDataLow(101);
			}
			EmGpio.gpioUnInit();
		}
	}
	
}
