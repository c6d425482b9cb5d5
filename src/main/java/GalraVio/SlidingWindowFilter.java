package GalraVio;

// Windowed maximum filter over the three best recent rate samples
class SlidingWindowFilter
{
	private RateSample[] window;

	/**
	 * Starts with all three slots on a zero-rate sample, so the first real sample with a rate of
	 * zero or more replaces all of them.
	 */
	public SlidingWindowFilter()
	{
		this.window = new RateSample[3];
		RateSample dummy = new RateSample();
		dummy.deliveryRate = 0.0;
		fillWindow(dummy);
	}

	private RateSample fillWindow(RateSample sample)
	{
		for(int i = 0; i < this.window.length; i++)
			this.window[i] = sample;
		return this.window[0];
	}

	/**
	 * Ages the window: when the best sample is older than windowLen, the runners-up move up, at
	 * most twice; otherwise a slot that still shares the sample above it is refreshed after a
	 * quarter or half of the window.
	 */
	private RateSample updateWindow(int windowLen, RateSample sample)
	{
		// Reset to new sample if it's been too long
		long dt = sample.lastSentTime - this.window[0].lastSentTime;
		if(dt > windowLen)
		{
			this.window[0] = this.window[1];
			this.window[1] = this.window[2];
			this.window[2] = sample;

			if(sample.lastSentTime - this.window[0].lastSentTime > windowLen)
			{
				this.window[0] = this.window[1];
				this.window[1] = this.window[2];
				this.window[2] = sample;
			}
		}
		else if(this.window[1].lastSentTime == this.window[0].lastSentTime && (dt > windowLen / 4.0))
		{
			this.window[1] = this.window[2] = sample;
		}
		else if(this.window[2].lastSentTime == this.window[1].lastSentTime && (dt > windowLen / 2.0))
		{
			this.window[2] = sample;
		}
		return this.window[0];
	}

	/**
	 * Stamps the sample with now, keeps the window ordered best to third best, and returns the
	 * current best.
	 */
	public RateSample addSample(int windowLen, long now, RateSample sample)
	{
		sample.lastSentTime = now;

		// Reset window if the new sample is at least the best or the oldest is too old
		if(sample.deliveryRate >= this.window[0].deliveryRate ||
			sample.lastSentTime - this.window[2].lastSentTime > windowLen)
		{
			return fillWindow(sample);
		}

		// A sample at least as good as the second best replaces both lower slots, since it
		// outlasts them.
		if(sample.deliveryRate >= this.window[1].deliveryRate)
			this.window[1] = this.window[2] = sample;
		else if(sample.deliveryRate >= this.window[2].deliveryRate)
			this.window[2] = sample;

		return updateWindow(windowLen, sample);
	}
}
