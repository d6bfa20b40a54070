package com.ibm.tivoli.oslc;

import java.util.ArrayList;
import java.util.List;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * A catalog of OSLC service providers: links to each provider.
 */
public class ServiceProviderCollection implements Constants {

	private final String uri;
	private final List<ServiceProvider> providers = new ArrayList<ServiceProvider>();

	public ServiceProviderCollection(String uri) {
		this.uri = uri;
	}

	public void addServiceProvider(ServiceProvider provider) {
		providers.add(provider);
	}

	public Model asRDFModel() {
		Model model = ModelFactory.createDefaultModel();
		model.setNsPrefix(OSLC_NS.getPrefix(), OSLC_NS.getURI());
		Resource catalog = model.createResource(uri, model.createResource(OSLC_NS.getURI() + "ServiceProviderCatalog"));
		for (ServiceProvider provider : providers) {
			catalog.addProperty(ServiceProvider.oslc(model, "serviceProvider"), provider.addTo(model));
		}
		return model;
	}
}
