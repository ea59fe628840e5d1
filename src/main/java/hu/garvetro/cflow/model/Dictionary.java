/*
 * Holds one language's string table and converts it to and from XML by hand through the nested
 * XStream converter. Because the constructor is private, instances come from unmarshal, which
 * reads the Language attribute and then fills the map from the entry children.
 */
package hu.garvetro.cflow.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashMap;
import java.util.Map;

@XStreamAlias (  "Dictionary" )
public class Dictionary {
	public String language;

	// Keys are unique, so a key repeated in the XML keeps the last value read.
	public Map<String,String> entries = new HashMap<String, String>();
	
	private Dictionary(String _language) {
		language = _language;
	}
	
	public static class DictionaryConverter implements Converter {

		@Override
		public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
			return type.equals(Dictionary.class);
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			Dictionary d = (Dictionary) source;
			
			writer.addAttribute("Language", d.language);
			
			writer.startNode("DictionaryEntries");
			
			// Entries are written in HashMap iteration order, so the output order can differ from
			// the order they were read in.
			for (Map.Entry<String, String> e : d.entries.entrySet()) {
				writer.startNode("DictionaryEntry");
				writer.addAttribute("Key", e.getKey());
				writer.addAttribute("Value", e.getValue());
				writer.endNode();
			}
			
			writer.endNode();
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			Dictionary d = new Dictionary(reader.getAttribute("Language"));
			
			while (reader.hasMoreChildren()) {
				reader.moveDown();
				// Only DictionaryEntry children are read here, each as one Key and Value pair.
				if (reader.getNodeName().matches("DictionaryEntry")) {
					d.entries.put(reader.getAttribute("Key"), reader.getAttribute("Value"));
					reader.moveUp();
				}
			}
			
			reader.moveUp();
			
			return d;
		}		
	}
}
