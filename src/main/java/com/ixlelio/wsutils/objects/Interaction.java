package com.ixlelio.wsutils.objects;

/**
 * Die Klasse stellt ein Interaction Objekt dar. Mit diesem Objekt kann auf eine
 * Aktion des Servers zugegriffen werden, z. B. Like eines Posts. Gibt die
 * individuelle Id, den Typ, die auf der Serverseite ausgeführte Aktion, eine
 * textuelle Rückmeldung und die Anzahl zurück.
 *
 */
public class Interaction extends APIError
{

	/**
	 * tag for logging
	 */
	static final private String TAG = Interaction.class.getName();
	/**
	 * die aktuelle individuelle Id
	 */
	private String id = "";
	/**
	 * der aktuelle Typ
	 */
	private String type = "";
	/**
	 * die Art der Aktion (z. B. Like)
	 */
	private String action = "";
	/**
	 * ein Resultat des Servers
	 */
	private String text_response = "";
	/**
	 * Anzahl der durchgeführten Interaktionen
	 */
	private int count = 0;

	/**
	 * Die Funktion liefert den Inhalt der Server-Aktion aus der Variablen action.
	 *
	 * @return einen String mit Aktion (z. B. Like)
	 */
	public String getAction()
	{
		// Null values read back as an empty string, including when null is stored through the
		// setter.
		return (action == null)? "" : action;
	}

	/**
	 * Die Funktion liefert die Anzahl der durchgeführten Interaktionen der
	 * Variablen count.
	 *
	 * @return Anzahl der durchgeführten Interaktionen.
	 */
	public int getCount()
	{
		// count defaults to 0 when the response does not set it.
		return count;
	}

	/**
	 * Die Funktion liefert die Individuelle Id des Interactions Objekts aus
	 * der Variablen id.
	 *
	 * @return einen String mit Id des Interactions Objekts
	 */
	public String getId()
	{
		return (id == null)? "" : id;
	}

	/**
	 * Die Funktion liefert eine Text-Anwort vom Server.
	 *
	 * @return einen String mit dem Inhalt der text_response.
	 */
	public String getText_response()
	{
		return (text_response == null)? "" : text_response;
	}

	/**
	 * Die Funktion liefert den Typ der Interaktion aus der Variablen type.
	 *
	 * @return einen String mit dem Typ
	 */
	public String getType()
	{
		return (type == null)? "" : type;
	}

	/**
	 * Die Funktion speichert den Aktion vom Server.
	 *
	 * @param action
	 * Inhalt von Server-Aktion.
	 */
	public void setAction(final String action)
	{
		this.action = action;
	}

	/**
	 * Die Funktion speichert den Count vom Rueckmeldung Server.
	 *
	 * @param count
	 * Anzahl der durchgeführten Interaktionen.
	 */
	public void setCount(final int count)
	{
		this.count = count;
	}

	/**
	 * Die Funktion speichert den Id vom Rueckmeldung Server.
	 *
	 * @param id
	 * Id der Interaktion.
	 */
	public void setId(final String id)
	{
		this.id = id;
	}

	/**
	 * Die Funktion speichert den text_response vom Rueckmeldung Server
	 *
	 * @param text_response
	 * Text-Antwort des Servers.
	 */
	public void setText_response(final String text_response)
	{
		this.text_response = text_response;
	}

	/**
	 * Die Funktion speichert den Typ der Interaktion.
	 *
	 * @param type
	 * Typ der Interaktion.
	 */
	public void setType(final String type)
	{
		this.type = type;
	}

	/**
	 * Erzeugt eine Textdarstellung der Interaktion.
	 *
	 * @return einen String als Ausgabe
	 */
	@Override
	public String toString()
	{
		// This output shows only this class's own fields; the state inherited from APIError is not
		// included.
		return new StringBuilder().append("Interaction{").append("id='")
				.append(this.id).append("', ").append("type='").append(this.type)
				.append("', ").append("action='").append(this.action).append("', ")
				.append("text_response='").append(this.text_response).append("', ")
				.append("count='").append(this.count).append("'")
				.append("}")
				.toString();
	}
}
