/*
 * Defines the base type for selectors that pick ElementInfo elements from a tree, plus a factory
 * that builds a concrete selector from JSON by reflection. Subclasses implement selectFrom, and
 * selectAll runs it starting from a list that holds only the root.
 */
package pcg.talkbackplus.selector;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.shortcut2.ElementInfo;

public abstract class NodeSelector
{
	
	/**
	 * Stays -1 unless a subclass or caller assigns a value.
	 */
	public long identifier = -1;
	
	public abstract List<ElementInfo> selectFrom(ElementInfo elementInfo, List<ElementInfo> fromElementList);
	
	public final List<ElementInfo> selectAll(ElementInfo root)
	{
		List<ElementInfo> fromElementList = new ArrayList<>();
		fromElementList.add(root);
		return selectFrom(root, fromElementList);
	}
	
	@SuppressWarnings("unchecked")
	public static NodeSelector fromConfig(JsonObject config)
	 {
		if (null == config)
			return null;
		try {
			// The class is named by "type" if present, otherwise by "name", otherwise
			// SelectorChain. For example, {"type":"X"} loads pcg.talkbackplus.selector.X.
			String innerClassName = "SelectorChain";
			if (config.has("type"))
			{
				innerClassName = config.get("type").getAsString();
			}
			else if (config.has("name"))
			{
				innerClassName = config.get("name").getAsString();
			}
			
			String fullClassName = NodeSelector.class.getPackage().getName() + "." + innerClassName;
			Class<? extends NodeSelector> cls = (Class<? extends NodeSelector>) Class.forName(fullClassName);
			// The class must have a public constructor that takes a JsonObject. If it does not,
			// the exception is caught and null is returned.
			Constructor con = cls.getConstructor(JsonObject.class);
			// A loaded class that does not extend NodeSelector fails this cast with a
			// ClassCastException, which is not in the catch list and is thrown to the caller.
			return (NodeSelector) con.newInstance(config);
		}
		catch (NoSuchMethodException
				| JsonParseException
				| ClassNotFoundException
				| InstantiationException
				| IllegalAccessException
				| InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
