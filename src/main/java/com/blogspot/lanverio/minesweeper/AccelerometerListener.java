/*
 * Registers with the device's first accelerometer, if there is one, at game-rate delivery and
 * keeps the latest three axis readings in x, y and z. With no accelerometer, no listener is
 * registered and the fields stay 0.
 */
package com.blogspot.lanverio.minesweeper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerListener implements SensorEventListener {
	
	float x;
	float y;
	float z;
	
	public AccelerometerListener(Context context) {
		SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		if(manager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
			Sensor accelerometer = manager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
			
			manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] to values[2] hold the acceleration along the device's x, y and z axes, copied
		// as they arrive.
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
	}
}
