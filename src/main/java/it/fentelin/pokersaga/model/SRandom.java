package it.fentelin.pokersaga.model;

import android.util.Log;

/**
 * Linear congruential generator using the same constants as the C rand() function,
 * so that the same seed always produces the same sequence of pseudorandom numbers.
 */
public class SRandom {
    private static long CHOP_VALUE = 4294967295L;
    public long seed = 1;

    public SRandom() {
        // initialize the seed to one of the possible value
        this.seed = (int) (System.currentTimeMillis() & CHOP_VALUE);
    }

    public SRandom(long seed) {
        this.seed = seed & CHOP_VALUE;
    }

    // this is an equivalent to the c rand() func.
    public int rand() {
        this.seed = (this.seed * 1103515245L + 12345L) & CHOP_VALUE;
        long res = this.seed % Integer.MIN_VALUE;
        if( res < 0 )
           Log.d("TraceRandom", "Negative random number " + res + ", generated having seed at " + seed);
        return (int) res;
    }

    public Integer nextInt(Integer maxValue) {
        return nextInt(0, maxValue);
    }

    public Integer nextInt(Integer minValue, Integer maxValue) {
        // we take as input 2^31 random values since we call rand()
        float random_value = (float) rand() / 2147483648f;

        return (int) ((maxValue - minValue + 1)*random_value + minValue);
    }

    public Float nextFloat() {
        return nextFloat(0f, 1f);
    }

    public Float nextFloat(Float maxValue) {
        return nextFloat(0f, maxValue);
    }

    public Float nextFloat(Float minValue, Float maxValue) {
        // we take as input 2^31 random values since we call rand()
        float random_value = (float) rand() / 2147483648f;

        return (maxValue - minValue)*random_value + minValue;
    }
}
