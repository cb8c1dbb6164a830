// Stand-in location service (urn:belnevia:lbs) for the Vysper host, which has none: keeps each user's last position and answers who is within a radius.
package stub.xmpp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * set &lt;location lng lat [gender]/&gt; keeps the sender's position; get &lt;location jid/&gt; returns
 * one user's; get &lt;nearby lng lat radius [gender] [page]/&gt; returns the others within radius
 * metres, nearest first, 20 a page (page from 1), each with its distance in metres.
 */
public class Nearby extends DefaultModule {
	static final String NS = "urn:belnevia:lbs";
	static final int PAGE = 20;
	private final Map<String, String[]> places = new HashMap<String, String[]>();

	public String getName() {
		return "nearby";
	}

	public String getVersion() {
		return "1";
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(NS, new Handler()));
	}

	/** Great-circle distance in metres. */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	class Handler extends DefaultIQHandler {
		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, NS);
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
			XMLElement loc = stanza.getFirstInnerElement().getInnerElementsNamed("location").get(0);
			synchronized (places) {
				places.put(session.getInitiatingEntity().getBareJID().getFullQualifiedName(),
						new String[] { loc.getAttributeValue("lng"), loc.getAttributeValue("lat"),
								loc.getAttributeValue("gender") });
			}
			return StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT, stanza.getID()).build();
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
			String me = session.getInitiatingEntity().getBareJID().getFullQualifiedName();
			XMLElement query = stanza.getFirstInnerElement();
			StanzaBuilder reply = StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT,
					stanza.getID()).startInnerElement("query", NS);
			synchronized (places) {
				if (!query.getInnerElementsNamed("location").isEmpty()) {
					String jid = query.getInnerElementsNamed("location").get(0).getAttributeValue("jid");
					if (places.containsKey(jid))
						item(reply, jid, places.get(jid), null);
				} else {
					XMLElement nearby = query.getInnerElementsNamed("nearby").get(0);
					final double lng = Double.parseDouble(nearby.getAttributeValue("lng"));
					final double lat = Double.parseDouble(nearby.getAttributeValue("lat"));
					double radius = Double.parseDouble(nearby.getAttributeValue("radius"));
					String gender = nearby.getAttributeValue("gender");
					String page = nearby.getAttributeValue("page");
					final Map<String, Double> found = new HashMap<String, Double>();
					for (Map.Entry<String, String[]> e : places.entrySet()) {
						String[] place = e.getValue();
						if (e.getKey().equals(me) || (gender != null && gender.length() > 0 && !gender.equals(place[2])))
							continue;
						double metres = distance(lng, lat, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
						if (metres <= radius)
							found.put(e.getKey(), metres);
					}
					List<String> jids = new ArrayList<String>(found.keySet());
					Collections.sort(jids, new Comparator<String>() {
						public int compare(String a, String b) {
							return found.get(a).compareTo(found.get(b));
						}
					});
					int from = page == null || page.length() == 0 ? 0 : (Integer.parseInt(page) - 1) * PAGE;
					for (int i = Math.max(from, 0); i < Math.min(from + PAGE, jids.size()); i++)
						item(reply, jids.get(i), places.get(jids.get(i)), found.get(jids.get(i)));
				}
			}
			return reply.endInnerElement().build();
		}

		private void item(StanzaBuilder reply, String jid, String[] place, Double metres) {
			reply.startInnerElement("item", NS).addAttribute("jid", jid).addAttribute("lng", place[0])
					.addAttribute("lat", place[1]);
			if (place[2] != null)
				reply.addAttribute("gender", place[2]);
			if (metres != null)
				reply.addAttribute("distance", String.valueOf(Math.round(metres)));
			reply.endInnerElement();
		}
	}
}
