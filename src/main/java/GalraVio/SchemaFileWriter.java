package GalraVio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Writes a schema file into the folder of the connection's Location setting.
 */
public class SchemaFileWriter {

    /** Mode 2 creates the file or replaces it; otherwise an existing file is kept unless overwrite. */
    public static void write(ProcedureContext context, String data, String fileName, int mode, boolean overwrite)
            throws ConversionException {
        StringSource connection = (StringSource) context.getObject("connection");
        String location = connection == null ? null : connection.getProperty("Location");
        if (LookupUtils.isEmpty(location)) {
            throw ErrorFactory.create(new ErrorBuilder.ErrorBuilderStep().setCategory(ErrorCategory.DATA_SOURCE).setCode(327683)
                    .setMessage("Please specify the Location connection property.").build());
        }
        Path file = Paths.get(location).resolve(fileName);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            if (mode == 2 || overwrite) {
                Files.write(file, data.getBytes(StandardCharsets.UTF_8));
            } else {
                Files.write(file, data.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE_NEW);
            }
        } catch (IOException e) {
            throw ErrorFactory.wrap(e);
        }
    }
}
