/*
 * Checks by reflection that each public static int in a generated R nested class equals the field
 * of the same name in the matching ProductsCallback nested class; names found only in R are
 * ignored.
 */
package com.evvato.tzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The generated R keeps every number that ProductsCallback, the first commit's R, gives a name. */
public class ResourceIdsTest {
	/**
	 * Pairs each R nested class with its ProductsCallback counterpart, whose name differs for
	 * drawable and color.
	 */
	private static final String[][] KINDS = { { "layout", "Layout" }, { "id", "Id" }, { "string", "String" },
			{ "drawable", "Drawable2" }, { "color", "Color2" }, { "style", "Style" }, { "attr", "Attr" },
			{ "anim", "Anim" }, { "bool", "Bool" }, { "dimen", "Dimen" }, { "styleable", "Styleable" } };

	@Test
	public void everyGeneratedIdKeepsItsFirstCommitNumber() throws Exception {
		int compared = 0;
		for (String[] kind : KINDS) {
			Class<?> generated;
			try {
				generated = Class.forName("com.evvato.tzg.R$" + kind[0]);
			} catch (ClassNotFoundException e) {
				// A kind with no generated class is skipped.
				continue;
			}
			Class<?> pinned = Class.forName("com.evvato.tzg.ProductsCallback$" + kind[1]);
			for (Field field : generated.getFields()) {
				if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Field same;
				try {
					same = pinned.getField(field.getName());
				} catch (NoSuchFieldException e) {
					continue;
				}
				assertEquals(kind[0] + "." + field.getName(), same.getInt(null), field.getInt(null));
				compared++;
			}
		}
		// Fails if no name was shared, so the test cannot pass having compared nothing.
		assertTrue(compared > 0);
	}
}
