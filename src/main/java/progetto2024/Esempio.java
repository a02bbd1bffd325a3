package progetto2024;

// Esempio di uso di Helper da riga di comando:
// java -cp target/classes progetto2024.Esempio <seed> <semplice|completo> [eletti...]
public class Esempio {

	public static void main(String[] args) {
		// Il primo argomento e' il seed pseudo-casuale dell'elezione
		Helper.setRandomSeed(Long.parseLong(args[0]));
		// Draws must follow the seed in this exact order (candidates, seats, votes) so that the
		// same seed rebuilds the same election.
		int candidati = Helper.generaNumCandidati();
		int seggi = Helper.generaNumSeggi(candidati);
		int[][] voti;
		if (args[1].equals("semplice"))
			voti = Helper.generaVotiSemplice(candidati, seggi);
		else
			voti = Helper.generaVoti(candidati, seggi);
		System.out.println("candidati = " + candidati + ", seggi = " + seggi);
		Helper.stampaVoti(voti);
		
		// Gli argomenti rimasti sono gli indici dei candidati eletti, in ordine di elezione
		int[] eletti = new int[args.length-2];
		for (int i=0; i<eletti.length; i++)
			eletti[i] = Integer.parseInt(args[i+2]);
		if (Helper.testSoluzione(candidati, seggi, voti, eletti))
			System.out.println("Test superato.");
	}
}
