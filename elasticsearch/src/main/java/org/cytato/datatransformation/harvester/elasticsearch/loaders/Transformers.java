/*
 * Loads Jolt transformation specs from the json_transformers/ classpath folder as raw text, keyed
 * by file name, for ElasticSearchManager to look up by metadata prefix. The map is built on the
 * first getAllTransformers call and reused afterwards.
 */
package org.cytato.datatransformation.harvester.elasticsearch.loaders;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class Transformers {

    private static final String JSON_TRANSFORMERS_FOLDER = "json_transformers/";

    private static Map<String, String> jsonTransformerStrings;
    private static boolean isInit = false;

    private static final Logger logger = Logger.getLogger(Transformers.class);

    //Loads the JSON transformer specs found in the classpath, keyed by file name.
    public static synchronized void init(){
        // A fresh map is created on each init, so a second run replaces all earlier entries.
        jsonTransformerStrings = new ConcurrentHashMap<String, String>();
        URL transformerUrl = Thread.currentThread().getContextClassLoader().getResource(JSON_TRANSFORMERS_FOLDER);
        URI transformerFilePath = null;
        if(transformerUrl!=null){
            try{
                // A malformed URL leaves the path null, which leads to the error log below.
                transformerFilePath = transformerUrl.toURI();
            } catch (URISyntaxException e) {
            }
        }
        if(transformerFilePath!=null){
            // new File(URI) accepts only file: URIs, so the folder must be a directory on the file
            // system.
            File dir = new File(transformerFilePath);
            if(dir.exists() && dir.isDirectory()){
                for(File file : dir.listFiles()){
                    try {
                        // The key is the full file name, extension included, e.g. oai_dc.json is
                        // stored as oai_dc.json and is not found under the prefix oai_dc. An
                        // unreadable entry is logged and skipped.
                        jsonTransformerStrings.put(file.getName(), readFile(file.toURI(), Charset.defaultCharset()));
                    } catch (IOException e) {
                        logger.info("Could not load a json transformer");
                    }
                }
            }
            logger.debug("Found the following jsonTrnasformers in the classpath: " + jsonTransformerStrings);
        }else{
            logger.error("Could not load the folder containing the JSON transformers... No " + transformerUrl + " folder found within the classpath.");
        }
        // Set even when the folder is missing, so later calls return the empty map without
        // retrying.
        isInit = true;
    }

    public static Map<String, String> getAllTransformers(){
        if(!isInit){
            init();
        }
        return jsonTransformerStrings;
    }

    /**
     * Reads the whole file at once and decodes it with the JVM's default charset, so how non-ASCII
     * spec text is read depends on that default.
     */
    private static synchronized String readFile(URI path, Charset encoding) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), encoding);
    }
}
