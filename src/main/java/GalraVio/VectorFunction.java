/*
 * Reduces an array of doubles to one double result.
 */
package GalraVio;

interface VectorFunction
{
  abstract double evaluate(double[] data)
      throws Exception;
}
