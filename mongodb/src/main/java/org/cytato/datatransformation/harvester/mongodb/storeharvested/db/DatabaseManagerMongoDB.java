package org.cytato.datatransformation.harvester.mongodb.storeharvested.db;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.harvestedmanagement.utils.SHAHashing;
import org.cytato.datatransformation.harvester.core.harvestedmanagement.utils.XmlNodeTransform;
import org.cytato.datatransformation.harvester.core.utils.retrieveinfo.ParseDomForIdentifier;
import org.cytato.datatransformation.harvester.core.utils.retrieveinfo.ParseDomForStatus;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.EmbeddedInfo;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.HarvestedInfoObjsInMongoDB;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.HarvestedObjectOnMongoDB;
import org.cytato.datatransformation.harvester.mongodb.harvestedmanagement.entities.XmlByMetadataPrefixOnMongoDB;
import org.mongodb.morphia.Datastore;
import org.w3c.dom.Node;

/**
 * This class manages the connection to the MongoDB, as well as the transactions that must be done on it.
 *
 */
public class DatabaseManagerMongoDB {

	/**
	 * One manager per process. The name given on the first getDatabaseManagerInstance call fixes
	 * the database for all later calls.
	 */
	private static DatabaseManagerMongoDB dbManager = null;
	private Datastore datastore = null;

	/**
	 * MorphiaManager throws here if its connection setup fails, so no manager is kept.
	 */
	protected DatabaseManagerMongoDB(String name) {
		datastore = MorphiaManager.getMorphiaManagerInstance(name);
	}//end of constructor


	public static DatabaseManagerMongoDB getDatabaseManagerInstance(String name) {
		if (dbManager == null) {
			dbManager = new DatabaseManagerMongoDB(name);
		}
		return dbManager;
	}//end of getDatabaseManagerInstance


	/**
	 * Returns false only for verbs other than ListRecords. A null verb throws
	 * NullPointerException.
	 */
	public boolean storeToDB(HarvestedInfoObject harvestedInfoObject) throws IOException {

		//Firstly we have to check if we have ListRecords. Otherwise we ignore the given data (we don't have records, which is the useful part).
		if (!harvestedInfoObject.getVerb().equals("ListRecords")) {
			return false;
		}//end of if

		//We fetch our Harvested Info Object from MongoDB by the given uri.
		HarvestedInfoObjsInMongoDB harvestedInfo = fetchObjectByUri(harvestedInfoObject.getUri());

		//Check if we have fetched uri. If yes, we update it.
		if (harvestedInfo != null) {
			//If we have found the specific document, we have to update its contents.
			updateOnExistingHarvestedInfo(harvestedInfo, harvestedInfoObject);
		} else {
			//A uri that is not yet on MongoDB gets a new document holding the incoming records.
			HashMap<String, EmbeddedInfo> harvestedDocMap = new HashMap<String, EmbeddedInfo>();
			fetchNewRecords(harvestedDocMap, incomingRecords(harvestedInfoObject));
			insertOnMongo(harvestedInfoObject, harvestedDocMap);
		}//end of if-else (harvestedInfo != null)

		return true;
	}//end of storeToDB()


	/**
	 * Deletes only the first document with this uri. Returns true whether or not a document was
	 * found.
	 */
	public boolean removeFromDB (String uri) {
		//We fetch our Harvested Info Object from MongoDB by the given uri.
		HarvestedInfoObjsInMongoDB harvestedInfo = fetchObjectByUri(uri);
		//If we have found the specific document, we delete it.
		if (harvestedInfo != null) {
			datastore.delete(harvestedInfo);
		}
		return true;
	}//end of removeFromDB()


	/**
	 * Merges the incoming record nodes into the stored map in place, keyed by identifier. Returns
	 * true if any entry was added, replaced or removed. Example: stored {a:h1, b:h2}, incoming
	 * a/h1, b/h3, c/h4 gives b replaced, c added, a untouched, result true.
	 */
	private boolean fetchNewRecords (HashMap<String, EmbeddedInfo> storedHarvestedDocInfo, List<Node> aboutToStore) {
		//Reads the ids, checks the value and if we have found a record with the same id, but a different hashed value, we revise (update) this assignment.
		boolean isUpdated = false;
		EmbeddedInfo ei = null;
		EmbeddedInfoOnDoc info;

		for (Node node : aboutToStore) {
			info = createHarvestedDocumentObj(node);
			//A record not marked as deleted is inserted or updated. Otherwise, it is removed if stored.
			if (!info.getStatusDeleted()) {
				//If the current identifier exists and the equivalent hashed value is a different one, we have to switch it.
				if ((ei = storedHarvestedDocInfo.get(info.getId())) != null) {
					// Only the hashes are compared. If the hashed metadata is unchanged, the old
					// node is kept even when other parts of the node differ.
					if (!ei.getHashedValue().equals(info.getHashedV())) {
						ei.setHashedValue(info.getHashedV());
						ei.setNode(info.getNode());
						storedHarvestedDocInfo.put(info.getId(), ei);
						isUpdated = true;
					}//end of if (.equals)
				} else {
					ei = new EmbeddedInfo();
					ei.setHashedValue(info.getHashedV());
					ei.setNode(info.getNode());
					storedHarvestedDocInfo.put(info.getId(), ei);
					isUpdated = true;
				}//end of if-else (ei != null)
			} else {//Else: we have to remove the record from the HashMap (that is if it exists).
				// A deleted record whose identifier is not stored changes nothing and leaves
				// isUpdated as it was.
				if ((ei = storedHarvestedDocInfo.get(info.getId())) != null) {
					storedHarvestedDocInfo.remove(info.getId());
					isUpdated = true;
				}//end if (ei != null)
			}//end of if-else (!info.getStatusDeleted())
		}//end of for(node : aboutToStore)
		return isUpdated;
	}//end of fetchNewRecords


	/**
	 * Builds a summary of one record node. If an XPath step throws, the error is printed and the
	 * object is returned partly filled: fields after the failing step stay null or false.
	 */
	private static EmbeddedInfoOnDoc createHarvestedDocumentObj (Node node) {
		EmbeddedInfoOnDoc info = new EmbeddedInfoOnDoc();
		try {
			String identifier = ParseDomForIdentifier.extractIdentifier(node);
			info.setId(identifier);
			info.setNode(XmlNodeTransform.nodeToString(node));
			// The hash covers only the part returned by extractMetadata, not the whole node
			// string.
			info.setHashedV(SHAHashing.getHashedValue(ParseDomForIdentifier.extractMetadata(node)));
			String statusForDeletion;
			// Only the exact, case-sensitive value "deleted" marks a record. A missing status
			// leaves it not deleted.
			if ((statusForDeletion = ParseDomForStatus.extractStatus(node)) != null) {
				if (statusForDeletion.equals("deleted")) {
					info.setStatusDeleted(true);
				}
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}//end of try-catch
		return info;
	}//end of createHarvestedDocumentObj


	/**
	 * A summary of one record, used only while merging. Morphia does not map this class.
	 */
	public static class EmbeddedInfoOnDoc {

		private String id;
		private String node;
		private String hashedV;
		private boolean statusDeleted;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNode() {
			return node;
		}

		public void setNode(String node) {
			this.node = node;
		}

		public String getHashedV() {
			return hashedV;
		}

		public void setHashedV(String hashedV) {
			this.hashedV = hashedV;
		}

		public boolean getStatusDeleted() {
			return statusDeleted;
		}

		public void setStatusDeleted(boolean statusDeleted) {
			this.statusDeleted = statusDeleted;
		}
	}//end of EmbeddedInfoOnDoc


	/**
	 * The record nodes of the harvested object, as fetchNewRecords takes them.
	 */
	private static List<Node> incomingRecords(HarvestedInfoObject harvestedInfoObject) {
		return new ArrayList<Node>(harvestedInfoObject.getRetrievedNodes().getNodes().values());
	}//end of incomingRecords


	/**
	 * Returns the first document whose uri matches, or null if none does.
	 */
	private HarvestedInfoObjsInMongoDB fetchObjectByUri(String uri) {
		return datastore.createQuery(HarvestedInfoObjsInMongoDB.class).filter("uri", uri).get();
	}//end of fetchObjectByUri


	/**
	 * With a schema, the document also needs a ListRecords group and that metadataPrefix. The two
	 * filters are matched separately, so they may be satisfied by different array elements. With a
	 * null schema, only the uri is used.
	 */
	public HarvestedInfoObjsInMongoDB fetchObjectByUriAndSchema(String uri, String schema) {
		HarvestedInfoObjsInMongoDB hO;
		if (schema != null) {
			hO = datastore.createQuery(HarvestedInfoObjsInMongoDB.class).filter("uri =", uri).filter("harvestedObjects.verb =", "ListRecords").filter("harvestedObjects.objects.metadataPrefix =", schema).get();
		} else {
			hO = datastore.createQuery(HarvestedInfoObjsInMongoDB.class).filter("uri =", uri).get();
		}//end of if-else (schema != null)
		return hO;
	}//end of fetchObjectByUriAndSchema


	/**
	 * Always saves a new document holding one verb group with one prefix entry. No existing
	 * document with the same uri is checked for.
	 */
	public boolean insertOnMongo (HarvestedInfoObject harvestedInfoObject, HashMap<String, EmbeddedInfo> nodesToInsert) throws IOException {
		HarvestedInfoObjsInMongoDB insertObject = new HarvestedInfoObjsInMongoDB();
		//Storing the base classes
		insertObject.setUri(harvestedInfoObject.getUri());
		List<HarvestedObjectOnMongoDB> harvestedObjsList = new ArrayList<HarvestedObjectOnMongoDB>();
		HarvestedObjectOnMongoDB harvestedObj = new HarvestedObjectOnMongoDB();
		harvestedObj.setVerb(harvestedInfoObject.getVerb());
		List<XmlByMetadataPrefixOnMongoDB> xmlList = new ArrayList<XmlByMetadataPrefixOnMongoDB>();
		XmlByMetadataPrefixOnMongoDB xml = new XmlByMetadataPrefixOnMongoDB();
		xml.setMetadataPrefix(harvestedInfoObject.getMetadataPrefix());
		// nodesToInsert is stored by reference, not copied.
		xml.setHarvestedDocument(nodesToInsert);
		xmlList.add(xml);
		harvestedObj.setObjects(xmlList);
		harvestedObjsList.add(harvestedObj);
		insertObject.setHarvestedObjects(harvestedObjsList);
		datastore.save(insertObject);
		return true;
	}//end of insertOnMongo()


	/**
	 * Merges the incoming records into the stored record map of the incoming verb and
	 * metadataPrefix, and saves when that changed something. A verb or metadataPrefix that is not
	 * stored yet is added with the incoming records. Always returns true.
	 */
	public boolean updateOnExistingHarvestedInfo (HarvestedInfoObjsInMongoDB hi, HarvestedInfoObject harvestedInfoObject) {
		//*Tries to find if harvestedInfoObject's  neighbors (corresponding verb and metadataPrefix) exist on DB.
		boolean xmlFound = false;
		boolean verbFound = false;
		HarvestedObjectOnMongoDB harvestedObj = null;

		//If they don't exist it inserts them.
		boolean somethingChanged = false;

		for (HarvestedObjectOnMongoDB ho : hi.getHarvestedObjects()) {
			// A stored group with a null verb throws NullPointerException here.
			if (ho.getVerb().equals(harvestedInfoObject.getVerb())) {
				verbFound = true;
				harvestedObj = ho;
				//From the moment we found the same verb, there are two options for the metadataPrefix.
				for (XmlByMetadataPrefixOnMongoDB xml : ho.getObjects()) {
					if (xml.getMetadataPrefix().equals(harvestedInfoObject.getMetadataPrefix())) {
						//*We found a match on uri, verb and metadataPrefix
						xmlFound = true;
						somethingChanged |= fetchNewRecords(xml.getHarvestedDocument(), incomingRecords(harvestedInfoObject));
						// Leaves only the inner loop. The outer loop keeps scanning, so with
						// duplicate verbs harvestedObj ends up as the last matching group.
						break;
					}//end of if (xml)
				}//end of for (xml)
			}//end of if (ho)
		}//end of for (ho)

		/*********************************************************************************************************************************
		************************************************DATABASE UPDATES WITH THE REVISED SITUATION**************************************
		**********************************************************************************************************************************/

		if (somethingChanged) {
			datastore.save(hi);
		} else {
			//*Inserting new metadataPrefix to the current harvestedObject.
			if (verbFound) {
				if (!xmlFound) {
					XmlByMetadataPrefixOnMongoDB xml = new XmlByMetadataPrefixOnMongoDB();
					xml.setMetadataPrefix(harvestedInfoObject.getMetadataPrefix());
					HashMap<String, EmbeddedInfo> embeddedInfo = new HashMap<String, EmbeddedInfo>();
					fetchNewRecords(embeddedInfo, incomingRecords(harvestedInfoObject));
					xml.setHarvestedDocument(embeddedInfo);
					harvestedObj.addToObjects(xml);
					// Saves the whole document, replacing the stored copy with the same id.
					datastore.save(hi);
				}//end of if(!xmlFound)
			} else {
				if (!xmlFound) {
					//*Inserting new verb whole with the new metadataPrefix.
					HarvestedObjectOnMongoDB harvestedObjectOnMongoDB = new HarvestedObjectOnMongoDB();
					harvestedObjectOnMongoDB.setVerb(harvestedInfoObject.getVerb());
					XmlByMetadataPrefixOnMongoDB xml = new XmlByMetadataPrefixOnMongoDB();
					xml.setMetadataPrefix(harvestedInfoObject.getMetadataPrefix());
					HashMap<String, EmbeddedInfo> embeddedInfo = new HashMap<String, EmbeddedInfo>();
					fetchNewRecords(embeddedInfo, incomingRecords(harvestedInfoObject));
					xml.setHarvestedDocument(embeddedInfo);
					harvestedObjectOnMongoDB.addToObjects(xml);
					// The new verb group goes at the end of harvestedObjects.
					hi.addToHarvestedObjects(harvestedObjectOnMongoDB);
					datastore.save(hi);
				}//end of if (!xmlFound)
			}//end of if-else (verbFound)
		}//end of if-else(somethingChanged)
		return true;
	}//end of updateOnExistingHarvestedInfo()

}//end of DatabaseManagerMongoDB
