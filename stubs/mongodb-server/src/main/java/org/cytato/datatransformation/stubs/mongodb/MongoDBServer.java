/*
 * Stand-in for a MongoDB server (no MongoDB can be installed here): starts the in-memory server of
 * the mongo-java-server package on localhost's default MongoDB port, where the MongoDB store's
 * "new MongoClient()" connects. Its data lives as long as the process.
 */
package org.cytato.datatransformation.stubs.mongodb;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoDBServer {

	public static final int DEFAULT_PORT = 27017;

	public static MongoServer start() {
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", DEFAULT_PORT);
		return server;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("MongoDB stand-in listening on localhost:" + DEFAULT_PORT + "; stop it with Ctrl-C");
		Thread.currentThread().join();
	}
}
