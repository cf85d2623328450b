/*
 * Loads field-alias definitions from the schema_alias/ classpath folder into a map keyed by
 * metadata prefix, holding one file's Properties per key. The map is built on the first
 * getAllAliases call and reused afterwards.
 */
package org.cytato.datatransformation.harvester.elasticsearch.loaders;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class Aliases {

    private static final String ALIAS_FOLDER = "schema_alias/";

    private static Map<String, Properties> aliasesProperties;
    private static boolean isInit = false;

    private static final Logger logger = Logger.getLogger(Aliases.class);

    //Creates the aliasesMappings containing the maps for all the supported namespaces.
    public static synchronized void init(){
        // A fresh map replaces the old one, so a repeated init drops earlier entries instead of
        // merging them.
        aliasesProperties = new ConcurrentHashMap<String, Properties>();
        URL aliasUrl = Thread.currentThread().getContextClassLoader().getResource(ALIAS_FOLDER);
        URI aliasFilePath = null;
        if(aliasUrl!=null){
            try{
                // A malformed URL leaves the path null and leads to the error log below.
                aliasFilePath = aliasUrl.toURI();
            } catch (URISyntaxException e) {
            }
        }
        if(aliasFilePath!=null){
            // new File(URI) accepts only file: URIs, so the folder must resolve to a directory on
            // the file system.
            File dir = new File(aliasFilePath);
            if(dir.exists() && dir.isDirectory()){
                // Only the top level is read. The key drops ".properties" from the name, e.g.
                // oai_dc.properties gives oai_dc; a file that fails to load, such as a
                // subdirectory, is logged and skipped.
                for(File file : dir.listFiles()){
                    try {
                        aliasesProperties.put(file.getName().replace(".properties", ""), readProperties(file.toURI()));
                    } catch (IOException e) {
                        logger.info("Could not load a json transformer");
                    }
                }
            }
            logger.debug("Found " + aliasesProperties.size() + " aliasMapings in the classpath");
        }else{
            logger.error("Could not load the folder containing the alias mappings... No " + aliasUrl + " folder found within the classpath.");
        }
        // Set even when the folder was not found, so later calls return the empty map without
        // retrying.
        isInit = true;
    }

    public static Map<String, Properties> getAllAliases(){
        if(!isInit){
            init();
        }
        return aliasesProperties;
    }

    private static synchronized Properties readProperties(URI path) throws IOException {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(path))) {
            props.load(in);
        }
        return props;
    }
}
