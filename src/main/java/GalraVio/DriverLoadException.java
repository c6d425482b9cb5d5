package GalraVio;

import java.sql.SQLException;

/**
 * A vendor JDBC driver could not be loaded or used (BaseDriver.connect, BaseDriver.forUrl).
 */
public class DriverLoadException extends SQLException
{
	public DriverLoadException(String message)
	{
		super(message);
	}
}
