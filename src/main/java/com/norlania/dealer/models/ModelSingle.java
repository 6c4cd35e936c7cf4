package com.norlania.dealer.models;

import java.util.HashMap;
import java.util.Map;

public class ModelSingle {
	private Object model;
	private Object mode2,mode3,mode4;
	private static ModelSingle instance;
	/** Per filter screen, the query it was last started with. */
	private final Map<Class<?>, BaseQueryModel> queries = new HashMap<>();
	/**
	 * Synchronized so that concurrent first calls create only one instance; the accessors below
	 * are not synchronized.
	 */
	public static synchronized ModelSingle getInstance() {
		if (instance == null) {
			instance = new ModelSingle();
		}
		return instance;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	/**
	 * The query a filter screen edits: model, when the caller has just put a BaseQueryModel there,
	 * else the query that screen was last started with. A pick replaces model with the picked
	 * entry, so a screen recreated after a pick gets its query back here instead of casting it.
	 */
	public BaseQueryModel query(Class<?> screen) {
		if (model instanceof BaseQueryModel) {
			queries.put(screen, (BaseQueryModel) model);
		}
		return queries.get(screen);
	}

	/**
	 * Resets model only; mode2, mode3 and mode4 keep their values.
	 */
	public void clear() {
		model = null;
	}

	public Object getMode2() {
		return mode2;
	}

	public void setMode2(Object mode2) {
		this.mode2 = mode2;
	}

	public Object getMode3() {
		return mode3;
	}

	public void setMode3(Object mode3) {
		this.mode3 = mode3;
	}

	public Object getMode4() {
		return mode4;
	}

	public void setMode4(Object mode4) {
		this.mode4 = mode4;
	}
}
