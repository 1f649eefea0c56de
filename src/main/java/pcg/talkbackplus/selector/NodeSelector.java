package pcg.talkbackplus.selector;

import d.b.c.o;
import d.b.c.p;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.shortcut2.ElementInfo;

/**
 * Base of the node selectors; subclasses are created by name from configuration.
 */
public abstract class NodeSelector
{
	
	/**
	 * Defaults to -1 until set.
	 */
	public long identifier = -1;
	
	public abstract List<ElementInfo> selectFrom(ElementInfo elementInfo, List<ElementInfo> fromElementList);
	
	/**
	 * Runs the selector with the root as the only starting element.
	 */
	public final List<ElementInfo> selectAll(ElementInfo root)
	{
		List<ElementInfo> fromElementList = new ArrayList<>();
		fromElementList.add(root);
		return selectFrom(root, fromElementList);
	}
	
	@SuppressWarnings("unchecked")
	public static NodeSelector fromConfig(o config)
	 {
		if (null == config)
			return null;
		try {
			String innerClassName = "SelectorChain";
			if (config.c("type"))
			{
				innerClassName = config.a("type").e();
			}
			else if (config.c("name"))
			{
				innerClassName = config.a("name").e();
			}
			
			String fullClassName = NodeSelector.class.getPackage().getName() + "." + innerClassName;
			Class<? extends NodeSelector> cls = (Class<? extends NodeSelector>) Class.forName(fullClassName);
			Constructor con = cls.getConstructor(o.class);
			return (NodeSelector) con.newInstance(config);
		}
		catch (NoSuchMethodException
				| p
				| ClassNotFoundException
				| InstantiationException
				| IllegalAccessException
				| InvocationTargetException e)
		{
			e.printStackTrace();
		}
		// Null config, an unknown class or a failing constructor all give null.
		return null;
	}
}
