/*
 * Stores harvested records in an Elasticsearch-backed index through one shared IndexClient. On the
 * first store of a harvest, storeHarvested registers the collection through preConfigure, which
 * builds field aliases and title/snippet field settings from per-prefix property files. It then
 * converts each retrieved XML node to JSON, optionally reshapes it with a Jolt spec chosen by
 * metadata prefix, and inserts it under the lowercased collection id. Last, it removes the ids
 * marked as deleted. deleteHarvested drops whole collection indexes, and the three loaders supply
 * the per-prefix configuration read from the classpath.
 */
package org.cytato.datatransformation.harvester.elasticsearch;

import com.bazaarvoice.jolt.Chainr;
import com.bazaarvoice.jolt.JsonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.db.ManagerOfHarvested;
import org.cytato.datatransformation.harvester.elasticsearch.loaders.Aliases;
import org.cytato.datatransformation.harvester.elasticsearch.loaders.TitleSnippet;
import org.cytato.datatransformation.harvester.elasticsearch.loaders.Transformers;
import org.cytato.datatransformation.harvester.elasticsearch.tools.DomTool;
import org.cytato.rest.index.client.ClientFactory;
import org.cytato.rest.index.client.cache.IndexClient;
import org.cytato.rest.index.client.exceptions.BadCallException;
import org.cytato.rest.index.client.exceptions.NoAvailableIndexServiceInstance;
import org.cytato.rest.index.common.entities.CollectionInfo;
import org.cytato.rest.index.common.entities.configuration.DatasourceType;
import org.cytato.rest.index.common.entities.fields.config.FacetType;
import org.cytato.rest.index.common.entities.fields.config.FieldConfig;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.Node;

public class ElasticSearchManager implements ManagerOfHarvested{

    /**
     * Static monitor shared by every instance and thread, so only one insertJson call runs at a
     * time in the whole JVM; the deletes in storeHarvested do not take it.
     */
    static private Object LOCK = new Object();
    
    static private final String SCHEMA_ALIAS_FOLDER = "schema_alias/";

    private static final Logger logger = Logger.getLogger(ElasticSearchManager.class);

    private static ElasticSearchManager elasticSearchManager = null;

    private IndexClient indexClient = null;

    /**
     * Protected so that instances normally come from getElasticSearchManager; the client stays
     * bound to the scope given here for the instance's lifetime.
     */
    protected ElasticSearchManager(String indexScope){
        indexClient = ClientFactory.getMeAnIndexClient(indexScope);
    }

    /**
     * Only the first call creates the manager, so later calls ignore their indexScope: after a
     * call with "a", a call with "b" returns the same instance, whose client was made for "a".
     * Synchronization keeps two concurrent first calls from building two clients.
     */
    public static synchronized ElasticSearchManager getElasticSearchManager(String indexScope){
        if(elasticSearchManager == null){
            elasticSearchManager = new ElasticSearchManager(indexScope);
        }
        return elasticSearchManager;
    }

    /**
     * Indent passed to JSONObject.toString for each converted record; it only adds whitespace, and
     * when a Jolt spec applies, JsonUtils re-serializes the result without it.
     */
    public static int PRETTY_PRINT_INDENT_FACTOR = 1;

    @Override
    public void storeHarvested(HarvestedInfoObject harvestedInfoObject) {
        if(harvestedInfoObject.getRetrievedNodes().getNodes().size()!=0){
            logger.debug( "(" + Thread.currentThread().getId() + ")  results to INSERT(" + harvestedInfoObject.getRetrievedNodes().getNodes().size() + ") to elastic --  uri(" + harvestedInfoObject.getUri() + ") metadataPrefix(" + harvestedInfoObject.getMetadataPrefix() + ")");
        }
        if(harvestedInfoObject.getRetrievedNodes().getNodesToDelete().size()!=0){
            logger.debug( "(" + Thread.currentThread().getId() + ")  results to DELETE(" + harvestedInfoObject.getRetrievedNodes().getNodesToDelete().size() + ") to elastic --  uri: " + harvestedInfoObject.getUri() + ") metadataPrefix(" + harvestedInfoObject.getMetadataPrefix() + ")");
        }

        // Registration is attempted only on the first store for this harvest; its result or
        // exception is just logged, so the inserts below still run when preconfiguration fails.
        if(harvestedInfoObject.getFirstTimeToStore()){
            try {
                boolean result = preConfigure(harvestedInfoObject);
                if(result){
                    logger.debug("Successfully preconfigured the new datasource in E.S. prior inserting the values");
                }else{
                    logger.debug("Failed to preconfigure the new datasource in E.S. prior inserting the values");
                }
            } catch (NoAvailableIndexServiceInstance na){
                logger.debug("No available index service... cannot preconfigure the new datasource in E.S");
            } catch (BadCallException bc) {
                logger.debug("Bad call on index client... cannot preconfigure the new datasource in E.S");
            }
        }

        // Transformers keys entries by full file name, so a spec applies only when a file in
        // json_transformers/ is named exactly as the metadata prefix; otherwise this is null and
        // records are stored as converted from XML.
        String jsonTransformer = Transformers.getAllTransformers().get(harvestedInfoObject.getMetadataPrefix());

        //Actual storing of documents on ES
        Set<String> toDel = harvestedInfoObject.getRetrievedNodes().getNodesToDelete();
        Map<String, Node> idNodesPairs = harvestedInfoObject.getRetrievedNodes().getNodes();
        // Each entry is handled on its own: a TransformerException or
        // NoAvailableIndexServiceInstance is logged and the loop moves to the next id, so one
        // failure loses only that record.
        for(Map.Entry<String, Node> entry : idNodesPairs.entrySet()) {
            try {
                String nodeId = entry.getKey();
                Node node = entry.getValue();
                DomTool.removeAttribsFromChildren(node);
                String nodeStr = DomTool.nodeToString(node);
                // XML.toJSONObject nests objects by element name, e.g. <a><b>x</b></a> becomes
                // {"a":{"b":"x"}}.
                JSONObject xmlJSONObj = XML.toJSONObject(nodeStr);


                String jsonPrettyPrintString = xmlJSONObj.toString(PRETTY_PRINT_INDENT_FACTOR);

                // A null or empty spec leaves the JSON as converted; otherwise a Chainr is built
                // from the spec text for every record, and the JSON is parsed to objects,
                // transformed and written back to a string.
                if(jsonTransformer!=null&&jsonPrettyPrintString!=null){
                    if(!jsonTransformer.isEmpty()){
                        Chainr chainr = Chainr.fromSpec(JsonUtils.jsonToList(jsonTransformer));
                        jsonPrettyPrintString = JsonUtils.toJsonString(chainr.transform(JsonUtils.jsonToObject(jsonPrettyPrintString)));
                    }
                }

                boolean status = false;

                synchronized(LOCK){
                    // The index name is the collection id lowercased, the same name that delete
                    // and deleteIndex use; a false status is only logged.
                    status = indexClient.insertJson( harvestedInfoObject.getScope(), harvestedInfoObject.getCollectionID().toLowerCase(), nodeId, jsonPrettyPrintString );
                }

                if(!status){
                    logger.debug( "Could not insert a document into the index " + harvestedInfoObject.getCollectionID().toLowerCase());
                }
            } catch (TransformerException ex){
                logger.error("Could not transform a harvested document for the index");
            }  catch(NoAvailableIndexServiceInstance na){
                logger.error("No other available index instances to serve. Please wait till the refresh (usually within a couple of minutes)");
            }
        }
        // Deletions run after all inserts, so an id present in both sets ends up removed. Every
        // exception from delete is caught and logged, so one failed delete does not stop the rest.
        toDel.forEach(idToDel ->{
            try{
                boolean status = indexClient.delete( harvestedInfoObject.getCollectionID().toLowerCase(), idToDel );
                if(!status){
                    logger.debug( "STATUS:FALSE - Could not remove an OAI-PMH deleted document from the index " + harvestedInfoObject.getCollectionID().toLowerCase());
                }
            }catch(Exception e){
                logger.debug("EXCEPTION - Could not remove an OAI-PMH deleted document from the index " + harvestedInfoObject.getCollectionID().toLowerCase());
            }


        });

    }

    @Override
    public void deleteHarvested(Set<String> collectionIds) throws NoAvailableIndexServiceInstance {
        // Each collection's index, under the lowercased name that storeHarvested inserts into.
        for(String collectionId : collectionIds){
            // A false result only logs; the remaining ids are still processed.
            if(!indexClient.deleteIndex(collectionId.toLowerCase())){
                logger.debug("No index to remove for the collection " + collectionId.toLowerCase());
            }
        }
    }


    /**
     * Returns true with no change when the service already holds info whose first entry carries
     * this collection id. Otherwise it builds a new ELASTIC CollectionInfo from the harvest's id,
     * scope and uri, adds the aliases and title/snippet settings found for the metadata prefix,
     * and returns the client's result for storing it. Index-client exceptions propagate to the
     * caller.
     */
    public boolean preConfigure(HarvestedInfoObject harvestedInfoObject) throws NoAvailableIndexServiceInstance, BadCallException{
        List<CollectionInfo> previous = indexClient.getCompleteCollectionInfo(harvestedInfoObject.getCollectionID(), harvestedInfoObject.getScope());
        // Only the first returned entry is compared, and the id comparison is case-sensitive,
        // while inserts use the lowercased id.
        if(previous==null || previous.isEmpty() || !previous.get(0).getId().equals(harvestedInfoObject.getCollectionID())){
            CollectionInfo collInfo = new CollectionInfo(harvestedInfoObject.getCollectionID(), harvestedInfoObject.getScope(), DatasourceType.ELASTIC, harvestedInfoObject.getUri(), "", new Date());

            Properties aliasProps = Aliases.getAllAliases().get(harvestedInfoObject.getMetadataPrefix());
            if(aliasProps!=null){
                Map<String, String> aliases = new HashMap<String, String>();
                // Alias keys and values are trimmed; when no file exists for the prefix, only a
                // warning is logged and no aliases are set.
                for(Map.Entry entry : aliasProps.entrySet()){
                    aliases.put(((String)(entry.getKey())).trim(), ((String)(entry.getValue())).trim());
                }
                collInfo.setCollectionFieldsAliases(aliases);
            }else{
                logger.warn("No field alias definitions by the name "+harvestedInfoObject.getMetadataPrefix()+".properties found within the classpath.");
            }

            Properties titleSnippetProps = TitleSnippet.getAllTitleSnippets().get(harvestedInfoObject.getMetadataPrefix());
            if(titleSnippetProps!=null){
                Map<String, FieldConfig> fieldConfigs = collInfo.getCollectionFieldsConfigs();
                if(fieldConfigs==null){
                    fieldConfigs = new HashMap<String, FieldConfig>();
                    collInfo.setCollectionFieldsConfigs(fieldConfigs);
                }
                // Each property maps a role to a field name, e.g. title=dc_title. The key is
                // trimmed and lowercased, so " Title" also matches, while the value is used as the
                // field name without trimming. Keys other than title or snippet are ignored.
                for(Map.Entry entry : titleSnippetProps.entrySet()){
                    String entryStr = (String) entry.getKey();
                    // If title and snippet name the same field, the later property finds the
                    // config made by the earlier one and only sets its flag, so that field serves
                    // as both.
                    FieldConfig fieldConfig = fieldConfigs.get(((String)(entry.getValue())));
                    if(entryStr.trim().toLowerCase().equals("title")){
                        if(fieldConfig == null){
                            fieldConfigs.put(((String) (entry.getValue())), new FieldConfig(FacetType.NONE, true, null, true, false));
                        }else{
                            fieldConfigs.get(((String)(entry.getValue()))).setServesAsTitle(true);
                        }

                    }if(entryStr.trim().toLowerCase().equals("snippet")){
                        if(fieldConfig == null){
                            fieldConfigs.put(((String) (entry.getValue())), new FieldConfig(FacetType.NONE, true, null, false, true));
                        }else{
                            fieldConfigs.get(((String)(entry.getValue()))).setServesAsSnippet(true);
                        }

                    }
                }
            }else {
                logger.warn("No title-snippet definitions by the name " + harvestedInfoObject.getMetadataPrefix() + ".properties found within the classpath.");
            }

            // The client's result is returned as is; storeHarvested only logs it.
            return indexClient.setCompleteCollectionInfo(collInfo);
        }
        return true;
    }
}
