/*
 * Robolectric tests that drive the speed-test services by hand and check what their listeners
 * receive. The service helper builds a download service with a fresh Timer and a listener that
 * records each progress pair and each finished speed in the two lists. JUnit makes a new instance
 * for each test method, so the lists start empty every time. The sampling tests write byte counts
 * into the service's result and call ObtainSpeedTask.run directly, once per tick, instead of
 * letting the timer schedule it. Other tests cover cancelling, refused connections through a local
 * proxy, ping parsing and ListenerAdapter rethrowing errors.
 */
package com.bravidor.speedtest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private final List<float[]> progress = new ArrayList<>();
	private final List<Float> finished = new ArrayList<>();

	private DownloadSpeedTestService service(int netType) {
		DownloadSpeedTestService service = new DownloadSpeedTestService(netType);
		// The tests set the timer field themselves because they construct the service directly.
		service.timer = new Timer();
		service.setOnDetectSpeedListener(new ListenerAdapter() {
			@Override
			public void onFinished(float speed) {
				finished.add(speed);
			}

			@Override
			public void onProgress(float persent, float speed) {
				progress.add(new float[] { persent, speed });
			}
		});
		return service;
	}

	@Test
	public void gprsSamplesEveryHalfSecondThenFollowsAverageAfterOverflow() {
		DownloadSpeedTestService service = service(Constant.NET_GPRS);
		BaseSpeedTestService.ObtainSpeedTask task = service.new ObtainSpeedTask();
		service.result.write(1000);
		task.run();
		// The first of thirty GPRS ticks should give a progress of 1/30 and a speed of the bytes
		// written times five, so 1000 bytes give 5000.
		assertEquals(1 / 30f, progress.get(0)[0], 1e-6);
		assertEquals(5000f, progress.get(0)[1], 0);
		service.result.write(ResourceProduct.GPRS_THRESHOLD);
		task.run();
		// the first tick past the threshold only keeps the average
		assertEquals(1, progress.size());
		for (int i = 3; i <= 30; i++) {
			task.run();
		}
		// Thirty ticks give 29 progress entries, because the tick past the threshold added none.
		assertEquals(29, progress.size());
		// Every sample after the first should stay within 10 of 5000, the average so far, instead
		// of reflecting the large threshold write.
		for (float[] sample : progress.subList(1, progress.size())) {
			assertTrue(Math.abs(sample[1] - 5000f) <= 10f);
		}
		assertEquals(1, finished.size());
		assertTrue(service.result.isFinish());
		assertEquals(0, service.result.getLength());
	}

	@Test
	public void gprsFirstTickSamplesEvenPastThreshold() {
		DownloadSpeedTestService service = service(Constant.NET_GPRS);
		BaseSpeedTestService.ObtainSpeedTask task = service.new ObtainSpeedTask();
		service.result.write(ResourceProduct.GPRS_THRESHOLD + 1000);
		for (int i = 1; i <= 30; i++) {
			task.run();
		}
		// The first tick must sample the raw count even when it is already past the threshold,
		// giving (GPRS_THRESHOLD + 1000) * 5.
		assertEquals((ResourceProduct.GPRS_THRESHOLD + 1000) * 5f, progress.get(0)[1], 0);
		assertTrue(Float.isFinite(finished.get(0)));
	}

	@Test
	public void wifiSamplesRawBytesAndFinishesAtFifteen() {
		DownloadSpeedTestService service = service(Constant.NET_WIFI);
		BaseSpeedTestService.ObtainSpeedTask task = service.new ObtainSpeedTask();
		for (int i = 1; i <= 15; i++) {
			service.result.write(i * 100);
			task.run();
		}
		// Tick three wrote 300, and WiFi reports that raw value unscaled.
		assertEquals(300f, progress.get(2)[1], 0);
		assertEquals(1f, progress.get(14)[0], 0);
		// The writes 100, 200, ..., 1500 sum to 12000, and 12000 / 15 = 800 is the expected
		// finished speed.
		assertEquals(800f, finished.get(0), 1e-3);
		assertTrue(service.result.isFinish());
	}

	@Test
	public void cancelledDownloadIsMarkedFinished() {
		DownloadSpeedTestService service = service(Constant.NET_WIFI);
		service.shutDownTask();
		assertTrue(service.result.isFinish());
	}

	@Test
	public void unreachableServersReportErrorsAndNeverSample() {
		List<ServiceException> errors = new ArrayList<>();
		ListenerAdapter listener = new ListenerAdapter() {
			@Override
			public void onError(ServiceException exception) {
				errors.add(exception);
			}

			@Override
			public void onFinished(float speed) {
			}

			@Override
			public void onProgress(float persent, float speed) {
			}
		};
		DownloadSpeedTestService download = service(Constant.NET_WIFI);
		UploadSpeedTestService upload = new UploadSpeedTestService(Constant.NET_WIFI);
		upload.timer = new Timer();
		// nothing listens on port 1, so every connection through these proxies is refused
		String[] proxies = { "http.proxyHost", "http.proxyPort", "socksProxyHost", "socksProxyPort" };
		for (int i = 0; i < proxies.length; i++) {
			System.setProperty(proxies[i], i % 2 == 0 ? "127.0.0.1" : "1");
		}
		try {
			new DownloadTask(download, download.result, listener, 0).run();
			new UploadTask(upload, upload.result, listener, 0).run();
		} finally {
			for (String proxy : proxies) {
				System.clearProperty(proxy);
			}
		}
		// Because both tasks fail to connect, no sample is taken and the download never starts its
		// timer.
		assertFalse(download.isTimerStart.get());
		// One error should come from each task.
		assertEquals(2, errors.size());
		assertEquals(772, errors.get(1).getErrorCode());
	}

	@Test
	public void latencyReadsMinAvgMaxFromRealPing() {
		LatencyResult result = new LatencyTask().getLatency(4, 5, "127.0.0.1");
		float min = Float.parseFloat(result.getMinPing());
		float avg = Float.parseFloat(result.getAvgPing());
		float max = Float.parseFloat(result.getMaxPing());
		assertTrue(min + " " + avg + " " + max, min <= avg && avg <= max);
		// A host that cannot be resolved should yield null rather than a result.
		assertEquals(null, new LatencyTask().getLatency(1, 1, "no-such-host.invalid"));
	}

	@Test
	public void listenerAdapterRethrowsErrors() {
		ServiceException error = new ServiceException(ErrorCode.IOEXCEPTION, "io");
		try {
			service(Constant.NET_WIFI).mListener.onError(error);
		} catch (ServiceException e) {
			assertEquals(ErrorCode.IOEXCEPTION, e.getErrorCode());
			assertEquals("io", e.getMessString());
			return;
		}
		// This is reached only if onError returned without throwing.
		assertFalse("not rethrown", true);
	}
}
