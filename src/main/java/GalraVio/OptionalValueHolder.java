/*
 * Holds a value under a null name and supplies a DefaultValueAccessor created with false.
 */
package GalraVio;

class OptionalValueHolder extends NamedValueHolder {
	
	public OptionalValueHolder(Object value) {
		super(null, value);		
	}
	
    @Override
	protected ValueAccessor createAccessor() {
		return new DefaultValueAccessor(false, this);
	}

}
