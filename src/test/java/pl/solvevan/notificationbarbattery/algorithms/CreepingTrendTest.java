/*
 * Unit tests for CreepingTrend that need no Android. They check, by error code, which inputs the
 * constructor refuses, and pin its forecasts for straight lines whose trend is known.
 */
package pl.solvevan.notificationbarbattery.algorithms;

import org.junit.Test;

import java.util.ArrayList;

import pl.solvevan.notificationbarbattery.algorithms.CreepingTrend.CreepingTrendData;
import pl.solvevan.notificationbarbattery.algorithms.CreepingTrend.CreepingTrendException;
import pl.solvevan.notificationbarbattery.algorithms.CreepingTrend.CreepingTrendException.ErrorCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CreepingTrendTest {

	private static ArrayList<CreepingTrendData> line(double start, double slope, int size) {
		ArrayList<CreepingTrendData> data = new ArrayList<CreepingTrendData>();
		for (int t = 0; t < size; t++) {
			data.add(new CreepingTrendData(t, start + slope * t));
		}
		return data;
	}

	/**
	 * Returns the error code of the refusal, failing the test if the constructor accepts the data.
	 */
	private static ErrorCode refused(ArrayList<CreepingTrendData> data, int k) {
		try {
			new CreepingTrend(data, k);
		} catch (CreepingTrendException e) {
			return e.getErrorCode();
		}
		fail("accepted k=" + k);
		return null;
	}

	@Test
	public void refusesTooFewPointsAndABadK() {
		// Null input and a single point lack data; on ten points, a k of 1 and a k of 10 are both
		// refused.
		assertEquals(ErrorCode.NO_CREEPING_DATA, refused(null, 2));
		assertEquals(ErrorCode.NO_CREEPING_DATA, refused(line(1, 1, 1), 2));
		assertEquals(ErrorCode.WRONG_VALUE_K, refused(line(1, 1, 10), 1));
		assertEquals(ErrorCode.WRONG_VALUE_K, refused(line(1, 1, 10), 10));
	}

	@Test
	public void forecastsAKnownSeries() throws CreepingTrendException {
		// y = 1 + 2t: every window fits exactly, the mean is 10 and each increase is 2, weighted
		// by the combination of its position.
		CreepingTrend rising = new CreepingTrend(line(1, 2, 10), 4);
		assertEquals(1.371340388, rising.getAverageTrendIncrease(), 1e-9);
		// Each forecast moves from the mean by the average increase per step past the last t of 9.
		// At t=11 that is 10 + 2 × 1.371340388, and at t=20 it is 10 + 11 × 1.371340388.
		assertEquals(12.742680776, rising.caluclateApproximateForT(11), 1e-9);
		assertEquals(25.084744268, rising.caluclateApproximateForT(20), 1e-9);

		// A falling series is cut off at 0 once the forecast goes below it.
		CreepingTrend falling = new CreepingTrend(line(100, -10, 10), 4);
		// The falling series has a mean of 55 and an average increase of −5 × 1.371340388, so one
		// step past t=9 gives 55 − 6.856701940.
		assertEquals(55 - 6.856701940, falling.caluclateApproximateForT(10), 1e-9);
		assertEquals(0, falling.caluclateApproximateForT(100), 0);
	}
}
