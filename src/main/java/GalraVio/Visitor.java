/*
 * Callback type that receives one LabeledValue per accept call.
 */
package GalraVio;

interface Visitor {
    void accept(LabeledValue value);
}
