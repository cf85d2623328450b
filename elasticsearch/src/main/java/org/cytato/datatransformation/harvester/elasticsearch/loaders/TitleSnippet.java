/*
 * Loads title and snippet role definitions from the title_snippet/ classpath folder into a map
 * keyed by metadata prefix, each value being the Properties of one file.
 * ElasticSearchManager.preConfigure reads the map when registering a collection; it is built on
 * the first getAllTitleSnippets call and reused afterwards.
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

public class TitleSnippet {

    private static final String TITLE_SNIPPET_FOLDER = "title_snippet/";

    private static Map<String, Properties> titleSnippetProps;
    private static boolean isInit = false;

    private static final Logger logger = Logger.getLogger(TitleSnippet.class);

    //Loads the title/snippet definitions of all the supported metadata prefixes.
    public static synchronized void init(){
        // Each init starts from an empty map, so rerunning it rebuilds the entries rather than
        // adding to them.
        titleSnippetProps = new ConcurrentHashMap<String, Properties>();
        URL titleSnippeturl = Thread.currentThread().getContextClassLoader().getResource(TITLE_SNIPPET_FOLDER);
        URI titleSnippetFilePath = null;
        if(titleSnippeturl!=null){
            try{
                // On a malformed URL the path stays null, which leads to the error branch below.
                titleSnippetFilePath = titleSnippeturl.toURI();
            } catch (URISyntaxException e) {
            }
        }
        if(titleSnippetFilePath!=null){
            // Works only when the folder resolves to a file: URI, since new File(URI) rejects
            // other schemes.
            File dir = new File(titleSnippetFilePath);
            if(dir.exists() && dir.isDirectory()){
                // Subfolders are not descended into. The key is the file name with ".properties"
                // removed, e.g. dc.properties becomes dc; an entry that cannot be read is logged
                // at info level and skipped.
                for(File file : dir.listFiles()){
                    try {
                        titleSnippetProps.put(file.getName().replace(".properties", ""), readProperties(file.toURI()));
                    } catch (IOException e) {
                        logger.info("Could not load a properties file");
                    }
                }
            }
            logger.debug("Found " + titleSnippetProps.size() + " titleSnippet files in the classpath");
        }else{
            logger.error("Could not load the folder containing the title-snippet mappings... No " + titleSnippeturl + " folder found within the classpath.");
        }
        // Marked done even if nothing was loaded, so a missing folder yields an empty map on every
        // later call.
        isInit = true;
    }

    public static Map<String, Properties> getAllTitleSnippets(){
        if(!isInit){
            init();
        }
        return titleSnippetProps;
    }

    private static synchronized Properties readProperties(URI path) throws IOException {
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(new File(path))) {
            props.load(in);
        }
        return props;
    }
}
