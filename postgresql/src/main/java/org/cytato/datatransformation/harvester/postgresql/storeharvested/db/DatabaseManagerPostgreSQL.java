package org.cytato.datatransformation.harvester.postgresql.storeharvested.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.cytato.datatransformation.harvester.core.db.HarvestedInfoObject;
import org.cytato.datatransformation.harvester.core.harvestedmanagement.utils.XmlNodeTransform;
import org.w3c.dom.Node;

/**
 * This class includes methods that manage all database functions of PostgreSQL
 * database
 * 
 */

public class DatabaseManagerPostgreSQL {

	private static final Logger logger = Logger.getLogger(DatabaseManagerPostgreSQL.class);
	private static DatabaseManagerPostgreSQL dbManager = null;
	/**
	 * One connection shared by every user of the singleton. It is replaced whenever an operation
	 * finds it null or closed.
	 */
	public Connection connection = null;
	private String className = null;
	private String jdbcUrl = null;
	private String username = null;
	private String password = null;

	/**
	 * class constructor
	 * 
	 * @param className
	 * @param jdbcUrl
	 * @param username
	 * @param password
	 */
	protected DatabaseManagerPostgreSQL(String className, String jdbcUrl, String username, String password) throws SQLException {
		this.className = className;
		this.jdbcUrl = jdbcUrl;
		this.username = username;
		this.password = password;

		// establish connection
		establishConnection();
	}

	/**
	 *  establish connection to database
	 */
	private void establishConnection() throws SQLException {
		try {
			// Loads the driver class by name before asking DriverManager for a connection. On
			// failure the message is logged and the error reaches the caller as an SQLException.
			Class.forName(className);
			this.connection = DriverManager.getConnection(jdbcUrl, username, password);
			
		} 
		catch (ClassNotFoundException | SQLException e) {
			logger.error(e.getMessage());
			throw new SQLException(e.getMessage(), e);
		}
	}

	/**
	 * static method that returns the singleton object for this class in order
	 * to avoid multiple instantiations
	 * 
	 * @param className
	 * @param jdbcUrl
	 * @param username
	 * @param password
	 * @return singleton instance
	 * @throws SQLException if the connection cannot be opened
	 */
	public static DatabaseManagerPostgreSQL getDatabaseManagerInstance(
			String className, String jdbcUrl, String username, String password) throws SQLException {
		// Only the first call creates the instance and opens its connection, so the first caller's
		// driver, URL and credentials are used by every later caller.
		if (dbManager == null)
			dbManager = new DatabaseManagerPostgreSQL(className,jdbcUrl, username, password);
		return dbManager;
	}

	/**
	 * store harvested data to db
	 * 
	 * @param harvestedInfo
	 * @throws IOException
	 * @throws SQLException 
	 */
	public void storeToDb(HarvestedInfoObject harvestedInfo) throws IOException, SQLException {

		// A row is identified by uri, metadata prefix and verb. If such a row exists only its body
		// is updated, otherwise a new row is inserted.
		if (selectFromHarvestedInfo(harvestedInfo)) {
			updateIntoHarvestedInfo(harvestedInfo);
		} 
		else {
			insertIntoHarvestedInfo(harvestedInfo);
		}
	}

	/**
	 * inserts data into harvestedinfo table
	 * 
	 * @param harvestedInfo
	 * @throws IOException
	 * @throws SQLException 
	 */
	public boolean insertIntoHarvestedInfo(HarvestedInfoObject harvestedInfo) throws IOException, SQLException {

		PreparedStatement pst = null;
		String insertQuery = "INSERT INTO harvestedinfo(har_metadataprefix, har_body, har_uri, har_verb) VALUES(?, ?, ?, ?) ";

		// check connection
		if (connection == null || connection.isClosed()) {
			establishConnection();
		}
		SQLXML xmlVal = connection.createSQLXML();
		xmlVal.setString(recordsOf(harvestedInfo));

		try {
			pst = connection.prepareStatement(insertQuery);
			// A null prefix is stored as SQL NULL, which the IS NULL queries in select and update
			// rely on to find the row again.
			if (harvestedInfo.getMetadataPrefix() != null)
				pst.setString(1, (harvestedInfo.getMetadataPrefix() ));
			else
				pst.setNull(1, Types.SMALLINT);
			
			pst.setSQLXML(2, xmlVal);
			pst.setString(3, harvestedInfo.getUri());
			pst.setString(4, harvestedInfo.getVerb());

			pst.executeUpdate();
		} finally {
			if (pst != null)
				pst.close();
			xmlVal.free();
		}

		return true;
	}

	/**
	 * checks if data already exists into PostgreSQL database
	 * 
	 * @param harvestedInfo the object of which a record may exist
	 * @throws IOException
	 * @throws SQLException 
	 */
	public boolean selectFromHarvestedInfo(HarvestedInfoObject harvestedInfo) throws IOException, SQLException {

		PreparedStatement pst = null;
		ResultSet rs = null;

		String selectQuery = "SELECT * FROM harvestedinfo WHERE har_uri=? AND har_metadataprefix=? and har_verb=?";
		// In SQL, "= ?" never matches NULL, so a null prefix needs its own query using IS NULL.
		String selectQueryNULL = "SELECT * FROM harvestedinfo WHERE har_uri=? AND har_metadataprefix is NULL and har_verb=?";
		// check connection
		if (connection == null || connection.isClosed()) {
			establishConnection();
		}

		
		if (harvestedInfo.getMetadataPrefix() != null) { // metadataprefix!=null then check prefix
			pst = connection.prepareStatement(selectQuery);
			pst.setString(1, harvestedInfo.getUri());
			pst.setString(2, harvestedInfo.getMetadataPrefix());
			pst.setString(3, harvestedInfo.getVerb());
		} 
		else { // metadataprefix==null then match a null prefix with uri and verb
			pst = connection.prepareStatement(selectQueryNULL);
			pst.setString(1, harvestedInfo.getUri());
			pst.setString(2, harvestedInfo.getVerb());
		}

		try {
			rs = pst.executeQuery();

			// Only existence matters, so the first row is enough and the rest are not read.
			if (rs.next()) { // if a record is found
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
				return true; // return true
			}
		
			else { // else return false
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
				return false;
			}
		} catch (SQLException e) {
			pst.close(); // closes rs too
			throw e;
		}
	}

	/**
	 * updates harvestedinfo table
	 * 
	 * @param harvestedInfo
	 * @throws IOException
	 * @throws SQLException 
	 */
	public boolean updateIntoHarvestedInfo(HarvestedInfoObject harvestedInfo) throws IOException, SQLException {

		PreparedStatement pst = null;
		String updateQuery = "UPDATE harvestedinfo SET har_body = ? WHERE har_uri=? AND har_metadataprefix=? and har_verb=?";
		// A separate IS NULL form is needed for the same reason as in selectFromHarvestedInfo.
		String updateQueryNULL = "UPDATE harvestedinfo SET har_body = ? WHERE har_uri=? AND har_metadataprefix is NULL and har_verb=?";

		// check connection
		if (connection == null || connection.isClosed()) {
			establishConnection();
		}

		SQLXML xmlVal = connection.createSQLXML();
		xmlVal.setString(recordsOf(harvestedInfo));
		
		try {
			if (harvestedInfo.getMetadataPrefix() != null) {
				pst = connection.prepareStatement(updateQuery);
				pst.setSQLXML(1, xmlVal);
				pst.setString(2, harvestedInfo.getUri());
				pst.setString(3, harvestedInfo.getMetadataPrefix());
				pst.setString(4, harvestedInfo.getVerb());
			
			} else {
				pst = connection.prepareStatement(updateQueryNULL);
				pst.setSQLXML(1, xmlVal);
				pst.setString(2, harvestedInfo.getUri());
				pst.setString(3, harvestedInfo.getVerb());
			}
			pst.executeUpdate();
		} finally {
			if (pst != null) {
				pst.close();
			}
			xmlVal.free();
		}
		return true;
	}

	/**
	 * the record nodes of the object one after another, as the body of a row
	 * 
	 * @param harvestedInfo
	 */
	private static String recordsOf(HarvestedInfoObject harvestedInfo) {
		StringBuilder body = new StringBuilder();
		for (Node node : harvestedInfo.getRetrievedNodes().getNodes().values()) {
			body.append(XmlNodeTransform.nodeToString(node));
		}
		return body.toString();
	}

	/**
	 * deletes the rows of a uri from harvestedinfo table
	 * 
	 * @param uri
	 * @throws SQLException 
	 */
	public boolean deleteFromHarvestedInfo(String uri) throws SQLException {

		String deleteQuery = "DELETE FROM harvestedinfo WHERE har_uri=?";

		// check connection
		if (connection == null || connection.isClosed()) {
			establishConnection();
		}

		try (PreparedStatement pst = connection.prepareStatement(deleteQuery)) {
			pst.setString(1, uri);
			pst.executeUpdate();
		}
		return true;
	}
}
