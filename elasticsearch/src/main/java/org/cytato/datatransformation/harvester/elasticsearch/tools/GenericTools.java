package org.cytato.datatransformation.harvester.elasticsearch.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class GenericTools {

    private static final Logger logger = Logger.getLogger(GenericTools.class);

    /**
     * Loads a properties file and returns its entries as a Map.
     *
     * @param url The URL of the properties file to load.
     * @return The properties contained in a HashMap.
     */
    public static Map<String, String> loadFromProperties(URL url) {

        Properties props = new Properties();
        Map<String, String> parsed = new HashMap<>();

        try (InputStream is = url.openStream()) {

            props.load(is);

            props.entrySet().stream().forEach((en) -> {
                // Properties.load only stores String keys and values, so these casts cannot fail.
                parsed.put((String) en.getKey(), (String) en.getValue());
            });

            return parsed;

        }
        catch (IOException ex) {

            System.out.println("PROBLEM");

            logger.error("Could not load properties file at: " + url.toString());

            // Callers get an empty map, never null, so a file that cannot be read looks the same
            // as an empty one.
            return parsed;
        }
    }


}
