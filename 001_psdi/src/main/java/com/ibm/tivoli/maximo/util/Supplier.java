package com.ibm.tivoli.maximo.util;

/**
 * Provides a way to lazily provide information whilst providing potential types
 * of caching etc.
 *
 * @param <T>
 */
public interface Supplier<T> {
	T get();
	
	static class Factory{
		
		/**
		 * Always returns the same given object.
		 */
		public static <O> Supplier<O> forObject(final O in){
			return new Supplier<O>() {
				@Override
				public O get() {
					return in;
				}
			};
		}
		
		/**
		 * The first non-null result is kept. A null result is not kept, so in.get() runs again on
		 * the next call.
		 */
		public static <O> Supplier<O> cache(final Supplier<O> in){
			return new Supplier<O>(){
				O val = null;
				@Override
				public O get() {
					if(val==null){
						val = in.get();
					}
					return val;
				}
			};
		}
	}
}
