package ilog.odms.optimserver.param;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One name and value pair of a job or progress item, in the list form that XML binding writes.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class IloParameter {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String value;

	/** For JAXB. */
	public IloParameter() {
	}

	public IloParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Replaces the content of the list with the entries of the map (none for a null map).
	 */
	public static void set(List<IloParameter> list, Map<String, String> parameters) {
		list.clear();
		if (parameters != null) {
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				list.add(new IloParameter(e.getKey(), e.getValue()));
			}
		}
	}

	/**
	 * @return the list as a map, in list order
	 */
	public static Map<String, String> get(List<IloParameter> list) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (IloParameter p : list) {
			map.put(p.name, p.value);
		}
		return map;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
