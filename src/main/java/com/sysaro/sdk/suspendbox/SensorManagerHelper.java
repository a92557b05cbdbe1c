/*
 * Detects shakes with the accelerometer: the constructor registers at game rate, and readings
 * closer than 50 ms to the last accepted one are skipped. For each accepted reading, the size of
 * the acceleration change is divided by the milliseconds elapsed and scaled by 10000. `onShake`
 * fires when the result reaches 5000, and keeps firing until `stop` unregisters the helper. The
 * listener must be set before a shake arrives.
 */
package com.sysaro.sdk.suspendbox;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;

public class SensorManagerHelper implements SensorEventListener {
	/**
	 * Example: a change of magnitude 30 over 60 ms gives 30 / 60 × 10000 = 5000 and fires; a
	 * change of 20 over 50 ms gives 4000 and does not.
	 */
	private final int SPEED_SHRESHOLD = 5000;
	private final int UPTATE_INTERVAL_TIME = 50;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context context;
	private long lastUpdateTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	public SensorManagerHelper(Context context) {
		this.context = context;
		start();
	}

	public void start() {
		// 获得传感器管理器
		try {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager != null) {
				// 获得加速度传感器
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}

			// 注册
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}

		} catch (Exception e) {
			LocalLogUtils.e("e=" + e, true);
		}

	}

	// 停止检测
	public void stop() {
		try {
			// If `start` found no sensor service, the failing call is logged.
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
			LocalLogUtils.e("e=" + e, true);
		}

	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {

			long currentUpdateTime = System.currentTimeMillis();
			// The first reading's interval is the whole current epoch time, so its speed is close
			// to zero and it cannot trigger.
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			lastUpdateTime = currentUpdateTime;

			// 传感器信息改变时执行该方法
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;
			// The interval is at least 50 ms here, so the division never divides by zero.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
					* deltaZ)
					/ timeInterval * 10000;
			// 达到速度阀值，发出提示
			if (speed >= SPEED_SHRESHOLD) {
				// A missing listener throws here, and the exception is logged.
				onShakeListener.onShake();
			}
		} catch (Exception e) {
			LocalLogUtils.e("e=" + e, true);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor senor, int accuracy) {

	}

	public interface OnShakeListener {
		void onShake();
	}
}
