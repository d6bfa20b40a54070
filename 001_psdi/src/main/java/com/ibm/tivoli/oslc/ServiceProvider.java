package com.ibm.tivoli.oslc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * An OSLC service provider document: its title, description, publisher, prefix definitions and
 * services, each service with its creation factories and query capabilities. A provider made as a
 * reference only stands for its URI (in a collection of providers).
 */
public class ServiceProvider implements Constants {

	private final String uri;
	private final boolean reference;
	private String title;
	private String description;
	private Publisher publisher;
	private Map<String, String> prefixDefinitions = new LinkedHashMap<String, String>();
	private final List<Service> services = new ArrayList<Service>();

	public ServiceProvider(String uri) {
		this(uri, false);
	}

	public ServiceProvider(String uri, boolean reference) {
		this.uri = uri;
		this.reference = reference;
	}

	public String getURI() {
		return uri;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPublisher(Publisher publisher) {
		this.publisher = publisher;
	}

	/** Prefix to namespace URI. */
	public void setPrefixDefinitions(Map<String, String> prefixDefinitions) {
		this.prefixDefinitions = prefixDefinitions;
	}

	public void addService(Service service) {
		services.add(service);
	}

	public Model asRDFModel() {
		Model model = ModelFactory.createDefaultModel();
		model.setNsPrefix(OSLC_NS.getPrefix(), OSLC_NS.getURI());
		model.setNsPrefix(DCTERMS_NS.getPrefix(), DCTERMS_NS.getURI());
		addTo(model);
		return model;
	}

	Resource addTo(Model model) {
		Resource sp = model.createResource(uri);
		if (reference) {
			return sp;
		}
		sp.addProperty(RDF.type, model.createResource(OSLC_NS.getURI() + "ServiceProvider"));
		literal(sp, dcterms(model, "title"), title);
		literal(sp, dcterms(model, "description"), description);
		if (publisher != null) {
			Resource pub = model.createResource(model.createResource(OSLC_NS.getURI() + "Publisher"));
			literal(pub, dcterms(model, "identifier"), publisher.identifier);
			literal(pub, dcterms(model, "title"), publisher.title);
			if (publisher.icon != null) {
				pub.addProperty(oslc(model, "icon"), model.createResource(publisher.icon));
			}
			sp.addProperty(dcterms(model, "publisher"), pub);
		}
		for (Map.Entry<String, String> prefix : prefixDefinitions.entrySet()) {
			Resource def = model.createResource(model.createResource(OSLC_NS.getURI() + "PrefixDefinition"));
			def.addProperty(oslc(model, "prefix"), prefix.getKey());
			def.addProperty(oslc(model, "prefixBase"), model.createResource(prefix.getValue()));
			sp.addProperty(oslc(model, "prefixDefinition"), def);
		}
		for (Service service : services) {
			sp.addProperty(oslc(model, "service"), service.addTo(model));
		}
		return sp;
	}

	static Property oslc(Model model, String name) {
		return model.createProperty(OSLC_NS.getURI(), name);
	}

	static Property dcterms(Model model, String name) {
		return model.createProperty(DCTERMS_NS.getURI(), name);
	}

	static void literal(Resource r, Property p, String value) {
		if (value != null) {
			r.addProperty(p, value);
		}
	}

	/** Who publishes the provider: its identifier, title and icon (a URI, or null). */
	public static class Publisher {
		private final String identifier;
		private final String title;
		private final String icon;

		public Publisher(String identifier, String title, String icon) {
			this.identifier = identifier;
			this.title = title;
			this.icon = icon;
		}
	}

	/** A service of one domain: where resources are created and queried. */
	public static class Service {
		private final String domain;
		private final List<Object[]> creationFactories = new ArrayList<Object[]>();
		private final List<Object[]> queryCapabilities = new ArrayList<Object[]>();

		public Service(String domain) {
			this.domain = domain;
		}

		public void addCreationFactory(String creationURI, Set<String> resourceTypes, Set<String> usages, Set<String> shapes, String title) {
			creationFactories.add(new Object[] { creationURI, resourceTypes, usages, shapes, title });
		}

		public void addQueryCapability(String queryBase, Set<String> resourceTypes, Set<String> usages, Set<String> shapes, String title) {
			queryCapabilities.add(new Object[] { queryBase, resourceTypes, usages, shapes, title });
		}

		Resource addTo(Model model) {
			Resource service = model.createResource(model.createResource(OSLC_NS.getURI() + "Service"));
			service.addProperty(oslc(model, "domain"), model.createResource(domain));
			add(model, service, "creationFactory", "CreationFactory", "creation", creationFactories);
			add(model, service, "queryCapability", "QueryCapability", "queryBase", queryCapabilities);
			return service;
		}

		@SuppressWarnings("unchecked")
		private static void add(Model model, Resource service, String property, String type, String uriProperty, List<Object[]> capabilities) {
			for (Object[] c : capabilities) {
				Resource r = model.createResource(model.createResource(OSLC_NS.getURI() + type));
				literal(r, dcterms(model, "title"), (String) c[4]);
				r.addProperty(oslc(model, uriProperty), model.createResource((String) c[0]));
				String[] names = { "resourceType", "usage", "resourceShape" };
				for (int i = 0; i < names.length; i++) {
					if (c[i + 1] != null) {
						for (String uri : (Set<String>) c[i + 1]) {
							r.addProperty(oslc(model, names[i]), model.createResource(uri));
						}
					}
				}
				service.addProperty(oslc(model, property), r);
			}
		}
	}
}
