/*
 * Builds the JAX-RS application's only service from deploy.properties on the classpath. The
 * constructor loads the four settings, wires one HarvestTrees instance from its collaborators,
 * publishes it as a servlet context attribute and registers that same instance as the only
 * singleton. No per-request resource classes are registered.
 */
package org.cytato.datatransformation.adaptors.tree.app;

import com.google.common.io.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;

import org.cytato.datatransformation.adaptors.common.xmlobjects.TreeResource;
import org.cytato.datatransformation.adaptors.tree.HarvestTrees;
import org.cytato.datatransformation.adaptors.tree.impl.TreeResourceFactory;
import org.cytato.rest.commons.filter.ResourceFilter;
import org.cytato.rest.commons.resourcefile.IResourceFileUtils;
import org.cytato.rest.commons.resourcefile.ResourceFileUtilsJSON;
import org.cytato.rest.resourceawareservice.exceptions.ResourceAwareServiceException;
import org.cytato.rest.resourcemanager.discoverer.Discoverer;
import org.cytato.rest.resourcemanager.harvester.ResourceHarvester;
import org.cytato.rest.resourcemanager.is.discoverer.ri.icclient.RIDiscovererISimpl;
import org.cytato.rest.resourcemanager.is.publisher.is.PublisherISimpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HarvesterApp extends Application {
  private Set<Object> singletons = new HashSet<Object>();
  /**
   * Stays empty, so getClasses adds no classes and the JAX-RS runtime serves only the instances in
   * singletons.
   */
  private Set<Class<?>> empty = new HashSet<Class<?>>();
  private final static Logger logger = LoggerFactory.getLogger(HarvesterApp.class);
  public HarvesterApp(@Context ServletContext servletContext) throws ResourceAwareServiceException, IOException {
    logger.debug("Starting app...");
    Properties properties = new Properties();
    // Try-with-resources closes the stream after loading. A missing file makes Guava's getResource
    // throw IllegalArgumentException, which this IOException catch does not wrap.
    try (InputStream stream = Resources.getResource("deploy.properties").openStream()) {
      properties.load(stream);
    } catch (IOException io) {
      throw new IOException("Could not load property file  : deploy.properties", io);
    }
    // All four keys are required: getProperty returns null for an absent key, and trim then throws
    // NullPointerException. Surrounding whitespace is dropped, so " 8080 " becomes "8080".
    String scope = properties.getProperty("scope").trim();
    String resourcesFoldername = properties.getProperty("resourcesFoldername").trim();
    String hostname = properties.getProperty("hostname").trim();
    String port = properties.getProperty("port").trim();

    HarvestTrees harvestTrees = new HarvestTrees(
        new TreeResourceFactory(),
        new PublisherISimpl(),
        new Discoverer(new RIDiscovererISimpl(), new ResourceHarvester()),
        new ResourceFilter(),
        (IResourceFileUtils) new ResourceFileUtilsJSON(TreeResource.class, resourcesFoldername),
        hostname,
        port,
        scope);

    // Exposes the service to the resource-aware servlet infrastructure
    servletContext.setAttribute("resource-aware-managed-service", harvestTrees);
    // The same object is stored in the context attribute above, so both paths share one service
    // instance.
    singletons.add(harvestTrees);
  }


  @Override
  public Set<Class<?>> getClasses() {
    return empty;
  }

  @Override
  public Set<Object> getSingletons() {
    return singletons;
  }
}
