package com.ixlelio.wsutils.objects;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Die Klasse stellt ein Objekt dar, welches zur Übertragung von Angebot
 * verwendet wird.
 *
 */
public class Item implements Comparable<Item>
{
	/**
	 * tag for logging
	 */
	static final private String TAG = Item.class.getName();

	public Item()
	{
	}

	/**
	 * Sorts in descending order by booking date: the other item's date is compared against this
	 * one, so later dates come first.
	 */
	@Override
	public int compareTo(Item other)
	{
		int out = 0;
		// Only the yyyy-MM-dd part is parsed, so items on the same day compare as equal whatever
		// their times.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try
		{
			// An empty or unparsable date throws ParseException; the exception is caught, the
			// result stays 0 and the items are treated as equal.
			Date thisdate = sdf.parse(other.getOrderDate());
			Date ldate = sdf.parse(this.getOrderDate());
			out = thisdate.compareTo(ldate);
		}
		catch (ParseException pe)
		{
			pe.printStackTrace();
		}
		return out;
	}

	/**
	 * die individuelle Angebot-Id
	 */
	private String id = "";
	/**
	 * die zugehörige Order
	 */
	private String order_id = "";
	/**
	 * die zugehörigen content_id
	 */
	private String content_id = "";
	/**
	 * die Anzahl des Angebot
	 */
	private int amount = 0;
	/**
	 * der Titel des Angebot
	 */
	private String title = "";
	/**
	 * der Untertitel des Angebot
	 */
	private String subtitle = "";
	/**
	 * der Einzelpreis des Angebot
	 */
	private String singleprice = "";
	/**
	 * der Gesamtpreis des Angebot
	 */
	private String totalprice = "";
	/**
	 * das Erstellungsdatum und die Uhrzeit des Angebot
	 */
	private String created = "";
	/**
	 * die Bild-url des Angebot
	 */
	private String image_url = "";
	/**
	 * das Buchungsdatum oder leer
	 */
	private String order_date = "";
	/**
	 * die Anfangszeit der Buchung
	 */
	private String start_time = "";
	/**
	 * die Endzeit des Buchung
	 */
	private String end_time = "";
	/**
	 * die Position des Artikel in Liste des Warenkorbes
	 */
	private int position = 0;
	/**
	 * der Identifikator für das Item eines Produktes
	 * (content_id + _ + Buchungsdatum)
	 */
	private String identifier = "";

	/**
	 * Die Klasse Item erzeugt aus Angebotdaten ein Objekt, das im Warenkorb
	 * eingesetzt wird.
	 *
	 * @param act
	 * Activity, über die die aktuelle Order gelesen wird
	 * @param amountString
	 * Die Anzahl des Bestellungen
	 * @param obj
	 * Ein Content Objekt
	 * @param date
	 * Ein Buchungsdatum
	 * @param start
	 * Die Anfangszeit des Buchung
	 * @param end
	 * Die Endzeit des Buchung
	 */
	public Item(Activity act, String amountString, Content obj, String date,
			String start, String end)
	{
		// Both id and content_id are taken from the content's id.
		this.id = obj.getId();
		this.title = obj.getTitle();
		this.subtitle = obj.getSubtitle();
		this.image_url = obj.getImage();
		this.content_id = obj.getId();
		// amountString must be a decimal integer; anything else throws NumberFormatException out
		// of the constructor.
		this.amount = Integer.parseInt(amountString);
		this.singleprice = obj.getPrice();
		// Must run after amount and singleprice are set, because the total is computed from both.
		this.totalprice = calculateTotalPrice();
		this.order_date = date;
		this.start_time = start;
		this.end_time = end;
		// Needs content_id and order_date already set; for example content "42" on "2020-01-05"
		// gives "42_2020-01-05".
		generateIdentifier();
		Order order = Order.readOrder(act);
		if (order == null)
		{
			this.position = 0;
		}
		else
		{
			// The new item's position is the current number of items in the stored order, so it
			// becomes the next index; with no order it is 0.
			this.position = order.getItems().size();
		}
	}

	/**
	 * Die Berechnen des Gesamtpreis mit Anzahl des buch Angebot.
	 *
	 * @return einen String mit Gesamtpreiss
	 */
	private String calculateTotalPrice()
	{

		int am = this.amount;
		// singleprice must use a dot decimal separator; a value like "2,50" or an empty string
		// throws NumberFormatException.
		float price = Float.parseFloat(this.singleprice);
		float sum = am * price;
		// The default locale may format with a comma, for example 3 x 2.5 gives "7,50", so the
		// result is normalized to a dot afterwards.
		String tot = String.format(Locale.getDefault(), "%.2f", sum);
		return formatSum(tot);
	}

	/**
	 * Die Funktion ersetzt Kommas durch Punkte im Geldwert.
	 *
	 * @param sum
	 * Gesamtpreis von verwendete Bestellungen als String.
	 * @return einen String mit dem formatierte Geld.
	 */
	private String formatSum(String sum)
	{
		// Every comma is replaced, including grouping separators if the format adds them.
		return sum.replace(",", ".");
	}

	/**
	 * Die Funktion erstellt 'content_id' und 'order_date' als Text der IdentifierVar.
	 */
	private void generateIdentifier()
	{
		// The identifier is a snapshot and is not rebuilt when content_id or order_date change
		// later.
		setIdentifier(this.content_id + "_" + this.order_date);
	}

	/**
	 * Die Funktion liefert die zugehörige Order aus der Variablen order_id.
	 *
	 * @return einen String mit Order
	 */
	public String OrderId()
	{
		return (order_id == null)? "" : order_id;
	}

	/**
	 * Die Funktion liefert die Anzahl die des Angebots der Variablen amount.
	 *
	 * @return die Anzahl des Angebots
	 */
	public int getAmount()
	{
		return this.amount;
	}

	/**
	 * Die Funktion liefert die Id des Items aus der Variablen content_id.
	 *
	 * @return die Item Id
	 */
	public String getContentId()
	{
		return (content_id == null)? "" : content_id;
	}

	/**
	 * Die Funktion liefert den Inhalt des Erstellungsdatum und die Uhrzeit vom
	 * Angebot der Variablen created.
	 *
	 * @return das Erstellungsdatum und die Uhrzeit von Angebot
	 */
	public String getCreated()
	{
		return (created == null)? "" : created;
	}

	/**
	 * Die Funktion liefert die Endzeit des Buchung
	 *
	 * @return String mit die Endzeit der Buchung.
	 */
	public String getEndTime()
	{
		return (this.end_time == null)? "" : this.end_time;
	}

	/**
	 * Die Funktion liefert die individuelle Angebot-Id aus der
	 * Variablen id.
	 *
	 * @return einen String mit der Angebot Id
	 */
	public String getId()
	{
		return (id == null)? "" : id;
	}

	/**
	 * Die Funktion liefert einen Identifikator für das Item eines Produktes
	 * (content_id + _ + Buchungsdatum) aus der Variablen identifier.
	 *
	 * @return einen String mit dem Identifikator des Items
	 */
	public String getIdentifier()
	{
		return (this.identifier == null)? "" : this.identifier;
	}

	/**
	 * Die Funktion liefert den Inhalt der Bild-url des Angebots der Variablen
	 * image_url.
	 *
	 * @return eine URL
	 */
	public String getImageUrl()
	{
		return (this.image_url == null)? "" : this.image_url;
	}

	/**
	 * Die Funktion liefert das Buchungsdatum des Buchung
	 *
	 * @return String das Buchungsdatum der Buchung.
	 */
	public String getOrderDate()
	{
		return (order_date == null)? "" : order_date;
	}

	/**
	 * Die Funktion liefert die Position des Artikel in Liste des Warenkorbes
	 *
	 * @return int mit der der Position im Warenkorb.
	 */
	public int getPosition()
	{
		return this.position;
	}

	/**
	 * Die Funktion liefert den Inhalt vom Einzelpreis des Angebots der Variablen
	 * singleprice.
	 *
	 * @return den Einzelpreis des Angebots
	 */
	public String getSinglePrice()
	{
		return (singleprice == null)? "" : singleprice;
	}

	/**
	 * Die Funktion liefert die Anfangszeit des Buchung
	 *
	 * @return String mit die Anfangszeit der Buchung.
	 */
	public String getStartTime()
	{
		return (start_time == null)? "" : start_time;
	}

	/**
	 * Die Funktion liefert den Inhalt vom Untertitel des Angebots der Variablen
	 * subtitle.
	 *
	 * @return den Untertitel des Angebots
	 */
	public String getSubTitle()
	{
		return (subtitle == null)? "" : subtitle;
	}

	/**
	 * Die Funktion liefert den Inhalt vom Titel des Angebots der Variablen
	 * title.
	 *
	 * @return den den Titel des Angebots
	 */
	public String getTitle()
	{
		return (title == null)? "" : title;
	}

	/**
	 * Die Funktion liefert den Inhalt vom Gesamtpreis des Angebots der Variablen
	 * totalprice.
	 *
	 * @return den Gesamtpreis des Angebots
	 */
	public String getTotalPrice()
	{
		return (totalprice == null)? "" : totalprice;
	}

	/**
	 * Die Funktion speichert die Anzahl des Angebots und berechnet den
	 * Gesamtpreis neu.
	 *
	 * @param am
	 * Anzahl von Angebot
	 */
	public void setAmount(int am)
	{
		// The amount is stored before the total is computed, so it stays set even if the total
		// cannot be calculated.
		this.amount = am;
		try
		{
			this.totalprice = calculateTotalPrice();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.amount = am;
		}
	}

	/**
	 * Die Funktion speichert die zugehörigen content_id.
	 *
	 * @param content_id
	 * zugehörigen content_id nimmt von Angebot auf
	 */
	public void setContentId(String content_id)
	{
		this.content_id = content_id;
	}

	/**
	 * Die Funktion speichert das Erstellungsdatum und die Uhrzeit.
	 *
	 * @param created
	 * das Erstellungsdatum und die Uhrzeit von Angebot
	 */
	public void setCreated(String created)
	{
		this.created = created;
	}

	/**
	 * Die Funktion speichert die Endzeit der Buchung.
	 *
	 * @param endTime
	 * Datum als String
	 */
	public void setEndTime(String endTime)
	{
		this.end_time = endTime;
	}

	/**
	 * Die Funktion speichert die individuelle Angebot-Id der Variablen
	 * id.
	 *
	 * @param id
	 * Angebot Id
	 */
	public void setId(final String id)
	{
		this.id = id;
	}

	/**
	 * Die Funktion speichert einen Identifikator für das Item eines Produktes
	 * (content_id + _ + Buchungsdatum) in der Variablen identifier.
	 *
	 * @param identifier
	 * Identifikator für das Item eines Produktes (content_id + _ + Buchungsdatum)
	 */
	public void setIdentifier(final String identifier)
	{
		this.identifier = identifier;
	}

	/**
	 * Die Funktion speichert eine URL-Bild-url der Variablen image_url.
	 *
	 * @param image_url
	 * Bild-url
	 */
	public void setImageUrl(final String image_url)
	{
		this.image_url = image_url;
	}

	/**
	 * Die Funktion speichert die das Buchungsdatum der Buchung.
	 *
	 * @param orderDate
	 * Datum als String
	 */
	public void setOrderDate(String orderDate)
	{
		// Changing the date here does not update the identifier, which still contains the old
		// date.
		this.order_date = orderDate;
	}

	/**
	 * Die Funktion speichert die Order als String.
	 *
	 * @param order_id
	 * Order Id
	 */
	public void setOrderId(final String order_id)
	{
		this.order_id = order_id;
	}

	/**
	 * Die Funktion speichert die Position des Artikel in Liste des Warenkorbes
	 * in der Variablen position.
	 *
	 * @param pos
	 * Die Position des Artikel
	 */
	public void setPosition(int pos)
	{
		this.position = pos;
	}

	/**
	 * Die Funktion speichert einen Einzelpreis des Angebots im Variablen
	 * singleprice.
	 *
	 * @param singlePrice
	 * Einzelpreis des Angebots
	 */
	public void setSinglePrice(String singlePrice)
	{
		// Setting a new price does not recompute totalprice; only setAmount and the full
		// constructor compute it.
		this.singleprice = singlePrice;
	}

	/**
	 * Die Funktion speichert die Startzeit des Buchung.
	 *
	 * @param start
	 * Startzeit der Buchung
	 */
	public void setStartTime(String start)
	{
		this.start_time = start;
	}

	/**
	 * Die Funktion speichert den Untertitel des Angebots in der Variablen
	 * subtitle.
	 *
	 * @param subTitle
	 * Untertitel des Angebots
	 */
	public void setSubTitle(String subTitle)
	{
		this.subtitle = subTitle;
	}

	/**
	 * Die Funktion speichert den Titel des Angebots in der Variablen title.
	 *
	 * @param title
	 * Titel des Angebots als String.
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Die Funktion speichert einen Gesamtpreis des Angebots im Variablen
	 * totalprice.
	 *
	 * @param totalPrice
	 * Gesamtpreis des Angebots
	 */
	public void setTotalPrice(String totalPrice)
	{
		this.totalprice = totalPrice;
	}

	/**
	 * Erzeugt eine Textdarstellung des Items.
	 *
	 * @return den String
	 */
	@Override
	public String toString()
	{
		return new StringBuilder().append("Item {").append("id='").append(this.id)
				.append("', ").append("order_id='")
				.append(this.order_id).append("', ").append("content_id='")
				.append(this.content_id).append("', ").append("amount='")
				.append(this.amount).append("', ").append("title='")
				.append(this.title).append("', ").append("subtitle='")
				.append(this.subtitle).append("', ").append("singleprice='")
				.append(this.singleprice).append("', ").append("totalprice='")
				.append(this.totalprice).append("', ")
				.append("created='").append(this.created).append("', ")
				.append("image_url='").append(this.image_url).append("', ")
				.append("order_date='").append(this.order_date).append("', ")
				.append("start_time='").append(this.start_time).append("', ")
				.append("end_time='").append(this.end_time).append("', ")
				.append("position='").append(this.position).append("', ")
				.append("identifier='").append(this.identifier).append("'")
				.append("}").toString();
	}

}
