/**
 * The game's texts in the five languages of the language menu, in its order: 0 English, 1 French,
 * 2 Deutsch, 3 Spanish, 4 Italian. Id 15 is read by nothing.
 */
public final class StringTable {

	/**
	 * Only this index selects the row that text() reads, and being static, one call to setLanguage
	 * changes the language for every later lookup across the game. It starts at 0, so English is
	 * used until something else is set. Nothing checks it: it must stay within 0..4, or the next
	 * text() call throws ArrayIndexOutOfBoundsException.
	 */
	private static int				language	= 0;
	/**
	 * Each row holds 18 texts in the same id order, so id i is the same text in every language. A
	 * new text must go at the same position in all five rows, or ids shift and the wrong words
	 * show. Ids 11 and 12 are the two help pages.
	 */
	private static final String[][]	texts		= {
		{"Enter the number", "whose SMS to catch:", "Catch", "OK", "Back", "Outbox", "Help", "Language", "Main menu",
			"Language", "Back",
			"Type a phone number and press Catch. The satellite catches the messages sent to that number, and you can read and forward them.",
			"This is a game, just for fun. The caught messages are made up, and no real message is read.",
			"Inbox", "Phone book", "", "Forward to number:", "Exit"},
		{"Tapez le numéro", "dont capter les SMS:", "Capter", "OK", "Retour", "Envoyés", "Aide", "Langue", "Menu",
			"Langue", "Retour",
			"Tapez un numéro et appuyez sur Capter. Le satellite capte les messages envoyés à ce numéro, que vous pouvez lire et transférer.",
			"C'est un jeu, juste pour rire. Les messages captés sont inventés, et aucun vrai message n'est lu.",
			"Reçus", "Répertoire", "", "Transférer au numéro:", "Quitter"},
		{"Gib die Nummer ein,", "deren SMS du fängst:", "Fangen", "OK", "Zurück", "Gesendet", "Hilfe", "Sprache", "Hauptmenü",
			"Sprache", "Zurück",
			"Gib eine Nummer ein und drücke Fangen. Der Satellit fängt die Nachrichten an diese Nummer, und du kannst sie lesen und weiterleiten.",
			"Dies ist ein Spiel, nur zum Spaß. Die gefangenen Nachrichten sind erfunden, und keine echte Nachricht wird gelesen.",
			"Eingang", "Telefonbuch", "", "Weiterleiten an:", "Beenden"},
		{"Escribe el número", "cuyos SMS capturar:", "Capturar", "OK", "Atrás", "Enviados", "Ayuda", "Idioma", "Menú",
			"Idioma", "Atrás",
			"Escribe un número y pulsa Capturar. El satélite captura los mensajes enviados a ese número, y puedes leerlos y reenviarlos.",
			"Es un juego, solo para divertirse. Los mensajes capturados son inventados, y no se lee ningún mensaje real.",
			"Recibidos", "Agenda", "", "Reenviar al número:", "Salir"},
		{"Scrivi il numero", "di cui catturare gli SMS:", "Cattura", "OK", "Indietro", "Inviati", "Aiuto", "Lingua", "Menu",
			"Lingua", "Indietro",
			"Scrivi un numero e premi Cattura. Il satellite cattura i messaggi inviati a quel numero, e puoi leggerli e inoltrarli.",
			"È un gioco, solo per divertirsi. I messaggi catturati sono inventati, e nessun messaggio vero viene letto.",
			"Ricevuti", "Rubrica", "", "Inoltra al numero:", "Esci"}};

	/**
	 * Looks up the current language's row, then the id within it. For example, with language 2 and
	 * id 8 it returns "Hauptmenü". The id must be within 0..17.
	 */
	public static String text(int id) {
		return texts[language][id];
	}

	/**
	 * Only stores the index. Strings a caller has already fetched keep the old language until they
	 * are looked up again.
	 */
	public static void setLanguage(int language) {
		StringTable.language = language;
	}

	/**
	 * The tests read this after building a canvas to check which language the record store
	 * restored.
	 */
	public static int getLanguage() {
		return language;
	}
}
