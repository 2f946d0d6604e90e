/*
 * Builds a ConverterRegistry holding one converter per data type. Each converter sets its own type
 * key in its constructor and register stores it under that key, so if two converters shared a type
 * the later registration would replace the earlier one.
 */
package com.torrazo.richclient.local.data.gateways.storage;

public class ConverterFactory {
	public final ConverterRegistry createRegistry() {
		ConverterRegistry registry = new ConverterRegistry();
		registry.register(new UnicodeGateway());
		registry.register(new AlphaConverter());
		registry.register(new NumericSignedConverter());
		registry.register(new NumericFloatConverter());
		registry.register(new NumericStringConverter());
		registry.register(new BooleanIntegerConverter());
		registry.register(new DateStringConverter());
		registry.register(new DateIntegerConverter());
		registry.register(new TimeGateway());
		registry.register(new TimeIntegerConverter());
		registry.register(new BlobConverter());
		registry.register(new AnsiBlobConverter());
		registry.register(new UnicodeBlobConverter());
		
		return registry;		
	}
}
