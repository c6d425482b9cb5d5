package GalraVio;

import java.util.Vector;

/**
 * URL-encodes a value, either as a whole or per query-string key and value.
 *
 */
public class UrlEncodeFunction extends FunctionBase implements FunctionHandler
{
    
    /* See header of function */
    @Override
    public String evaluate(String val, String[] params) throws ConversionException
    {
        /* Determine if we are encoding the full string or just per value */
        boolean encodeFullString = true;
        // The first parameter, when it parses as a boolean, chooses whole-string encoding; default
        // true.
        if (params != null && params.length > 0)
            encodeFullString = LookupUtils.parseBoolean(params[0], encodeFullString);
        
        if (encodeFullString)
            return LookupUtils.urlEncode(val);
        else
        {
            /* Check if this is a web address.  If it doesn't appear to be one, we won't be parsing */
            int index = val.indexOf("?");
            // Without a "?" there is no query string and the value returns unchanged.
            if (index <= -1)
                return val;
            
            /* Break out the protocol, domain, and extension to prevent encoding */
            String protocol = val.substring(0, index+1);
            String extension = val.substring(index+1);
            
            /* If an extension wasn't pulled out, don't worry about anything else */
            if (LookupUtils.isNullOrEmpty(extension))
                return val;
            else
            {
                /* Encode the keys and values */
                Vector<String> names = new Vector<String>();
                Vector<String> values = new Vector<String>();
                LookupUtils.parseQuery(extension, names, values);
                
                StringBuilder buffer = new StringBuilder();
                for(int i=0; i<names.size(); i++)
                {
                    if (buffer.length() > 0)
                        buffer.append('&');
                    
                    buffer.append(LookupUtils.urlEncode(names.get(i)));

                    // A key with no or an empty value is written without "=", so "a=&b=2" becomes
                    // "a&b=2".
                    if (values.size() > i)
                    {
                        String value = values.get(i);
                        if (!LookupUtils.isNullOrEmpty(value))
                            buffer.append('=').append(LookupUtils.urlEncode(values.get(i)));
                    }
                }
                return protocol+buffer.toString();
                
            }
        }
    }
    
}
