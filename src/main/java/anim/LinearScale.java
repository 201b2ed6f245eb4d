/*
 * Steps a damped spring: update moves value toward the target mRangeStart, using mRangeEnd as the
 * velocity and the two domain fields to scale each step.
 */
package anim;

public class LinearScale {

  private static final float mRangeMinMax = 0.01f;
  public final float mDomainEnd;
  public final float mDomainStart;

  public float value;
  public float mRangeStart;
  public float mRangeEnd;

  public int type = 1;

  /**
   * Stores the slope of the range over the domain, so (0, 10, 0, 5) gives 0.5, and a 0/0 NaN
   * becomes 0.
   */
  public LinearScale (float mDomainA, float mDomainB, float mRangeA, float mRangeB) {
    this.mDomainStart = mDomainA;
    this.mDomainEnd = mDomainB;
    this.mRangeStart = mRangeA;
    this.mRangeEnd = mRangeB;
    float computed = (mRangeEnd - mRangeStart) / (mDomainEnd - mDomainStart);
    this.value = (Float.isNaN(computed) ? 0f : computed);
  }

  // True while the velocity or the distance to the target is still noticeable.
  public boolean isAnimating() {
    return (Math.abs(mRangeEnd) >= mRangeMinMax || Math.abs(mRangeStart - value) >= mRangeMinMax);
  }

  public void snapToEnd() {
    mRangeStart = value;
    mRangeEnd = 0f;
  }

  public float update(float scale) {
    // With the defaults (200, 3.75), a scale of 16 gives 16 / 200 * 3.75 = 0.3, and any step
    // outside 0..1 snaps to the target instead.
    float scaledElapsedTime = scale / mDomainEnd * mDomainStart;
    if (scaledElapsedTime > 1f || scaledElapsedTime < 0f) {
      snapToEnd();
      return value;
    }
    // Velocity grows by the distance minus twice itself: with target 1, value 0, velocity 0 and
    // step 0.3, velocity becomes 0.3 and value becomes 0.09.
    mRangeEnd = (mRangeEnd + (mRangeStart - value - mRangeEnd * 2f) * scaledElapsedTime);
    value = value + (mRangeEnd * scaledElapsedTime);

    if (!isAnimating()) {
      snapToEnd();
    }
    return value;
  }

  @Override
  public String toString() {
    switch (type)
    {
      case 1:
        return "LinearScale{mDomainA=" + mDomainStart + ", mDomainB=" + mDomainEnd + ", mRangeA=" + mRangeStart + ", mRangeB=" + mRangeEnd + "}";
      default:
        return super.toString();
    }
  }

  public LinearScale()
  {
    this(200.0F, 3.75F);
    type = 0;
  }

  /**
   * The first argument becomes mDomainEnd and the second mDomainStart, and a second argument
   * larger than the first is rejected.
   */
  public LinearScale(float mDomainA, float mDomainB)
  {
    type = 0;
    mRangeStart = (0.0F);
    mRangeEnd = (0.0F);
    value = (0.0F);
    this.mDomainEnd = mDomainA;
    this.mDomainStart = mDomainB;
    if (this.mDomainStart > this.mDomainEnd) {
      throw new IllegalArgumentException("Creating a spring value with excessive stiffness will oscillate endlessly.");
    }
  }
}
