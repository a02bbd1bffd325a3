package progetto2024;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HelperTest {

	// Costruisce la lista dei voti: ogni gruppo e' {numero di schede, preferenze...}
	private static int[][] elezione(int[]... gruppi) {
		List<int[]> voti = new ArrayList<>();
		// Each group adds gruppo[0] copies of its preferences, so {5, 0, 1, 2, 3} gives five
		// ballots [0, 1, 2, 3], and a count of 0 adds none.
		for (int[] gruppo : gruppi)
			for (int i=0; i<gruppo[0]; i++)
				voti.add(Arrays.copyOfRange(gruppo, 1, gruppo.length));
		return voti.toArray(new int[0][]);
	}

	// Esegue il codice dato e ritorna quello che ha stampato su System.out
	private static String stampato(Runnable codice) {
		// System.out is put back in finally, so a failing assertion inside codice does not leave
		// later tests printing into this buffer.
		PrintStream originale = System.out;
		ByteArrayOutputStream uscita = new ByteArrayOutputStream();
		System.setOut(new PrintStream(uscita, true));
		try {
			codice.run();
		} finally {
			System.setOut(originale);
		}
		return uscita.toString();
	}

	private static void verificaPermutazione(int candidati, int[] voto) {
		// Sorting a clone leaves the caller's ballot order untouched, and a valid permutation
		// sorts to exactly 0..candidati-1.
		int[] ordinato = voto.clone();
		Arrays.sort(ordinato);
		for (int i=0; i<candidati; i++)
			assertEquals(i, ordinato[i]);
		assertEquals(candidati, voto.length);
	}

	@Test
	public void generazioneRiproducibile() {
		for (long seed=0; seed<20; seed++) {
			Helper.setRandomSeed(seed);
			int candidati = Helper.generaNumCandidati();
			int seggi = Helper.generaNumSeggi(candidati);
			int[][] voti = Helper.generaVoti(candidati, seggi);
			int[][] semplici = Helper.generaVotiSemplice(candidati, seggi);

			assertTrue(candidati >= 2 && candidati <= 21);
			assertTrue(seggi >= 1 && seggi < candidati);
			// These are the size bounds the generator must keep for every seed tested.
			assertTrue(voti.length >= 100 && voti.length <= 1098 && voti.length % 2 == 0);
			for (int[] voto : voti)
				verificaPermutazione(candidati, voto);
			assertEquals(10, semplici.length);
			for (int[] voto : semplici)
				verificaPermutazione(candidati, voto);

			// Lo stesso seed deve ridare la stessa elezione
			Helper.setRandomSeed(seed);
			assertEquals(candidati, Helper.generaNumCandidati());
			assertEquals(seggi, Helper.generaNumSeggi(candidati));
			assertArrayEquals(voti, Helper.generaVoti(candidati, seggi));
			assertArrayEquals(semplici, Helper.generaVotiSemplice(candidati, seggi));
		}
	}

	@Test
	public void stampaVoti() {
		// The expected text uses the platform line separator, so the comparison holds on any
		// system.
		String a = System.lineSeparator();
		String uscita = stampato(() -> Helper.stampaVoti(new int[][] {{0, 1, 2}, {2, 0, 1}}));
		assertEquals("[[0, 1, 2]" + a + ",[2, 0, 1]" + a + "]" + a, uscita);
	}

	@Test
	public void testSoluzione() {
		// 12 schede, 2 seggi: quota = 12/3 = 4
		// Primo turno: 0 ha 5 voti, 1 ne ha 2, 2 ne ha 4, 3 ne ha 1: eletto 0 (il piu' forte sopra la quota)
		// Le 5 schede di 0 cedono 1 voto a 1, che arriva a 3; 2 resta a 4 ed e' eletto
		int[][] voti = elezione(
				new int[] {5, 0, 1, 2, 3},
				new int[] {2, 1, 2, 3, 0},
				new int[] {4, 2, 3, 1, 0},
				new int[] {1, 3, 2, 1, 0});
		assertTrue(Helper.testSoluzione(4, 2, voti, new int[] {0, 2}));

		String rapporto = stampato(() -> assertFalse(Helper.testSoluzione(4, 2, voti, new int[] {0, 1})));
		assertTrue(rapporto.startsWith("Test NON superato."));
		assertTrue(rapporto.contains("lista eletti corretta = " + System.lineSeparator() + "[0, 2]"));
		// The right winners in the wrong order must also fail, because the order of election is
		// checked.
		stampato(() -> assertFalse(Helper.testSoluzione(4, 2, voti, new int[] {2, 0})));

		// A list of the wrong length is reported by its count.
		String messaggio = stampato(() -> assertFalse(Helper.testSoluzione(4, 2, voti, new int[] {0})));
		assertTrue(messaggio.contains("La tua soluzione elegge 1 candidati, ma dovrebbe eleggerne 2"));
	}

	@Test
	public void regoleDelConteggio() {
		// Surplus a peso ridotto: 16 schede, 2 seggi, quota = 16/3 = 5.33
		// Primo turno: 0 ha 7 voti ed e' eletto; delle sue schede resta 7-5.33 = 1.67, che passa a 1
		// Secondo turno: 1 ha 2+1.67 = 3.67, 2 ha 4, 3 ha 3: nessuno raggiunge la quota, si elimina 3
		// Le schede di 3 passano a 2, che arriva a 7 ed e' eletto.
		// Senza surplus sarebbe eliminato 1 e vincerebbe 3; con il surplus a peso pieno vincerebbe 1
		int[][] surplus = elezione(
				new int[] {7, 0, 1, 2, 3},
				new int[] {2, 1, 3, 2, 0},
				new int[] {4, 2, 3, 1, 0},
				new int[] {3, 3, 2, 1, 0});
		assertTrue(Helper.testSoluzione(4, 2, surplus, new int[] {0, 2}));

		// Eliminazione: 12 schede, 1 seggio, quota = 12/2 = 6
		// 0 ha 5 voti, 1 ne ha 4, 2 ne ha 2, 3 ne ha 1: nessuno alla quota, si elimina 3 e la scheda passa a 2
		// Poi si elimina 2 (3 voti): tutte le sue schede, anche quella di 3, passano a 1, che arriva a 7
		int[][] eliminazione = elezione(
				new int[] {5, 0, 1, 2, 3},
				new int[] {4, 1, 0, 2, 3},
				new int[] {2, 2, 1, 0, 3},
				new int[] {1, 3, 2, 1, 0});
		assertTrue(Helper.testSoluzione(4, 1, eliminazione, new int[] {1}));
	}
}
