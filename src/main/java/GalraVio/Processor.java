/*
 * Contract for a step that processes a procedure context and describes itself.
 */
package GalraVio;

public interface Processor {

  void process(ProcedureContext procedure) throws ConversionException;

  String describe();
}
