package GalraVio;

/**
 * Implementations return the mapped form of one element name.
 */
interface NameMapper {
  /**
   * 
   * Maps the given name.
   * 
   * @param name
   *          An element name to process.
   * @return Mapped name
   */
  public String map(String name);

}
