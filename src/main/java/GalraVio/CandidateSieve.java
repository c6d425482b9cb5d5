package GalraVio;

import java.math.BigInteger;

/**
 * Gives candidates start + k*step up to end, block by block, skipping those divisible by a small
 * prime.
 */
public class CandidateSieve
{
    private BigInteger start;
    private BigInteger end;
    private BigInteger step;
    private int index;
    private boolean[] sieve;

    private final static int SMALL_PRIMES_PRODUCT_BIT_LENGTH = 54;
    private final static int TABLE_SIZE = 3511;
    private final static int SIEVE_LENGTH = 1<<15;
    private int[] smallPrimes = new int[TABLE_SIZE];

    public CandidateSieve(BigInteger x, BigInteger y, BigInteger step) throws CryptoException {
        start = x;
        end = y;
        this.step = step;
        index = 0;
        initSmallPrimes();
        initSieve();
    }

    /**
     * Fills smallPrimes with 1 followed by the odd primes from 3 up to 32719.
     * Trial division only uses the first SMALL_PRIMES_PRODUCT_BIT_LENGTH stored entries.
     */
    void initSmallPrimes() {
        int primesMaxIdx = 1;
        int lastPrimeIdx = 0;
        int smallPrime;

        //First prime is 1 for prime products to work.
        smallPrimes[lastPrimeIdx++] = 1;

        //Find Primes from 3 to 32719 and store them in the table
        for (smallPrime = 3; smallPrime <= 32719; smallPrime += 2) {
            int i = 1;  //smallPrimes[0] is already stored with 1
            while ((i < primesMaxIdx) && (smallPrime % smallPrimes[i] != 0))
                i++;
            if (i == primesMaxIdx) {
                smallPrimes[lastPrimeIdx] = smallPrime;
                // Trial division only uses the first 54 table entries, which limits the cost of
                // building the table.
                primesMaxIdx = (SMALL_PRIMES_PRODUCT_BIT_LENGTH < lastPrimeIdx) ? SMALL_PRIMES_PRODUCT_BIT_LENGTH : lastPrimeIdx;
                lastPrimeIdx++;
            }
        }
    }

    public BigInteger nextCandidate() throws CryptoException {
        //Skip marked entries; move to the next block when the index is at the end.
        // (index must reach the end when every remaining entry is marked; it used to stay put and
        // hand out the marked entry, e.g. 19999 = 7 * 2857 at the end of a block.)
        while (index < sieve.length && sieve[index])
            index++;
        if (index == sieve.length) {
            // Moves on to the next block of sieve.length candidates; null is returned once start
            // passes end.
            start = start.add(step.multiply(BigInteger.valueOf(sieve.length)));
            if (start.compareTo(end) > 0)
                return null;
            else {
                index = 0;
                initSieve();
                return nextCandidate();
            }
        } else {
            ++index;
            return start.add(step.multiply(BigInteger.valueOf(index - 1)));
        }
    }

    /**
     * Marks every candidate start + k * step of the current block that is
     * divisible by one of the small primes.
     */
    void initSieve() throws CryptoException {

        if (step.equals(BigInteger.ZERO)) {
            throw new CryptoException("m_Step should not be ZERO.");
        }

        // Block size is the number of candidates left, capped at 2^15.
        int size = end.subtract(start).divide(step).add(BigInteger.ONE).min(BigInteger.valueOf(SIEVE_LENGTH)).intValue();
        size = SIEVE_LENGTH < size ? SIEVE_LENGTH : size;
        sieve = new boolean[size];

        for (int i=0; i<TABLE_SIZE; i++) {
            // modInverse throws if step shares a factor with a table prime; the entry 1 gives t =
            // 0, which is skipped.
            int t = (step.modInverse(BigInteger.valueOf(smallPrimes[i])).intValue());
            markMultiples(sieve, smallPrimes[i], start, step, t);
        }
    }

    void markMultiples(boolean[] sieve, int modulus, BigInteger currentCandidate, BigInteger step, int t) {
        if (t > 0) {
            // First index k where start + k*step is divisible by the modulus.
            int toMark = ((modulus
                  - currentCandidate.mod(BigInteger.valueOf(modulus)).intValue())
                  * t) % modulus;
            // For small starts, the first multiple is skipped if it equals the prime itself, so
            // that prime stays a candidate.
            if (((currentCandidate.bitLength() + 31) / 32) <= 1) {
                if (currentCandidate.add(step.multiply(BigInteger.valueOf(toMark))).intValue() == modulus) {
                    toMark += modulus;
                }
            }
            for (; toMark < this.sieve.length; toMark += modulus) {
                sieve[toMark] = true;
            }
        }
    }

}
