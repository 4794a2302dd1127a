/* Stand-in for the repository server (not the vendor's code): a repository type and its attributes. */
package com.documentum.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A repository type: its name, its supertype and the attributes it declares itself. The single-valued
 * attributes live in the table {@code <name>_s}, the repeating ones in {@code <name>_r}.
 */
public final class TypeDef {

	public static final int BOOLEAN = 0;
	public static final int INTEGER = 1;
	public static final int STRING = 2;
	public static final int ID = 3;
	public static final int TIME = 4;
	public static final int DOUBLE = 5;

	/** One attribute as a type declares it. */
	public static final class Attr {
		public final String name;
		public final int dataType;
		public final boolean repeating;
		public final int length;
		public final TypeDef owner;

		Attr(TypeDef owner, String name, int dataType, boolean repeating, int length) {
			this.owner = owner;
			this.name = name;
			this.dataType = dataType;
			this.repeating = repeating;
			this.length = length;
		}

		String sqlType() {
			switch (dataType) {
			case BOOLEAN: return "BOOLEAN DEFAULT FALSE";
			case INTEGER: return "INT DEFAULT 0";
			case ID: return "VARCHAR(16) DEFAULT '0000000000000000'";
			case TIME: return "TIMESTAMP";
			case DOUBLE: return "DOUBLE DEFAULT 0";
			default: return "VARCHAR(" + Math.max(length, 1) + ") DEFAULT ''";
			}
		}
	}

	public final String name;
	public final TypeDef superType;
	public final List<Attr> attrs = new ArrayList<>();

	TypeDef(String name, TypeDef superType) {
		this.name = name;
		this.superType = superType;
	}

	Attr add(String attrName, int dataType, boolean repeating, int length) {
		Attr a = new Attr(this, attrName.toLowerCase(), dataType, repeating, length);
		attrs.add(a);
		return a;
	}

	/** The types from the root down to this one. */
	public List<TypeDef> chain() {
		List<TypeDef> chain = new ArrayList<>();
		for (TypeDef t = this; t != null; t = t.superType) {
			chain.add(0, t);
		}
		return chain;
	}

	public TypeDef root() {
		return chain().get(0);
	}

	/** The object id, which every type has as the key of its tables. */
	static final Attr OBJECT_ID = new Attr(null, "r_object_id", ID, false, 16);

	/** The attribute of this name declared by this type or one of its supertypes, or null. */
	public Attr attr(String attrName) {
		String n = attrName.toLowerCase();
		if (n.equals(OBJECT_ID.name)) {
			return OBJECT_ID;
		}
		for (TypeDef t = this; t != null; t = t.superType) {
			for (Attr a : t.attrs) {
				if (a.name.equals(n)) {
					return a;
				}
			}
		}
		return null;
	}

	public List<Attr> allAttrs() {
		List<Attr> all = new ArrayList<>();
		for (TypeDef t : chain()) {
			all.addAll(t.attrs);
		}
		return all;
	}

	public boolean isA(String typeName) {
		for (TypeDef t = this; t != null; t = t.superType) {
			if (t.name.equalsIgnoreCase(typeName)) {
				return true;
			}
		}
		return false;
	}

	boolean hasRepeating() {
		for (Attr a : attrs) {
			if (a.repeating) {
				return true;
			}
		}
		return false;
	}
}
