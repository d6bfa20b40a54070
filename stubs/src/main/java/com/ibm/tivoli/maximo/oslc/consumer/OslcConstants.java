/*
 * Stand-in for the maintenance host's OSLC namespaces: oslc, rdf, Dublin Core terms and spi (the
 * host's own).
 */
package com.ibm.tivoli.maximo.oslc.consumer;

public interface OslcConstants
{
	/** A namespace: its prefix and URI. */
	public static class Namespace
	{
		private final String prefix;
		private final String uri;

		Namespace(String prefix, String uri)
		{
			this.prefix = prefix;
			this.uri = uri;
		}

		public String getPrefix()
		{
			return prefix;
		}

		public String getURI()
		{
			return uri;
		}
	}

	public static final Namespace OSLC_NS = new Namespace("oslc", "http://open-services.net/ns/core#");
	public static final Namespace DCTERMS_NS = new Namespace("dcterms", "http://purl.org/dc/terms/");
	public static final Namespace RDF_NS = new Namespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
	public static final Namespace SPI_NS = new Namespace("spi", "http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#");
}
