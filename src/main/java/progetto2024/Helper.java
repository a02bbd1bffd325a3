package progetto2024;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class Helper {

	private static boolean verbose = false;
	
	// Variabile che determina i numeri pseudo-casuali utilizzati per la generazione dei voti
	private static Random rnd = new Random();
	
	// Metodo per impostare il seed pseudo-casuale
	public static void setRandomSeed(long seed) {
		rnd.setSeed(seed);
	}

	private static double calcola_quota(int N_seggi, int N_voti) {
		// Quota is votes divided by seats plus one, unrounded; for example 100 ballots and 3 seats
		// give 25.0.
		return (double) N_voti / (N_seggi + 1);
	}
	
	private static double[] calcola_peso_candidato(int n_candidati, int[][] lista_voti, int[] preferenza, double[] peso_voto) {
		double[] peso_candidato = new double[n_candidati];
        for (int i=0; i<n_candidati; i++)
            peso_candidato[i] = 0;
        
        for (int i=0; i<lista_voti.length; i++) {
            // Aggiungo il peso della preferenza associata al voto
            peso_candidato[lista_voti[i][preferenza[i]]] += peso_voto[i]; 
        }
        
        return peso_candidato;
	}
	
	private static int indice_miglior_candidato(boolean[] candidati_da_ignorare, double[] peso_candidato) {
	    int pos_vincente = -1;
	    // Double.MIN_VALUE is the smallest positive double, so a candidate with weight 0 is never
	    // returned, and -1 comes back when no remaining candidate has positive weight.
	    double max_peso = Double.MIN_VALUE;
	    for (int i=0; i<peso_candidato.length; i++) {
	        // Strict comparison: on a tie the lowest index wins.
	        if (!candidati_da_ignorare[i] && peso_candidato[i] > max_peso) {
	            max_peso = peso_candidato[i];
	            pos_vincente = i;
	        }
	    }
	    return pos_vincente;
	}
	
	private static int indice_peggior_candidato(boolean[] candidati_da_ignorare, double[] peso_candidato) {
	    int pos_perdente = -1;
	    double min_peso = Double.MAX_VALUE;
	    for (int i=0; i<peso_candidato.length; i++) {
	        // Non-strict comparison: on a tie the highest index is the one excluded.
	        if (!candidati_da_ignorare[i] && peso_candidato[i] <= min_peso) {
	            min_peso = peso_candidato[i];
	            pos_perdente = i;
	        }
	    }
	    return pos_perdente;
	}
	
	private static int[] trova_voti_candidato(int candidato, double[] peso_voto, int[] preferenza, int[][] lista_voti) {
		// Inizio valutando il numero di voti dati al candidato
		int num_voti_favorevoli = 0;
        if (verbose) {
        	System.out.println("Le preferenze sono ");
        	stampa_lista(preferenza);
        }
		for (int i=0; i<preferenza.length; i++) {
            if (lista_voti[i][preferenza[i]] == candidato && peso_voto[i] > 0)
            	 num_voti_favorevoli += 1;
        }
		// Costruisco l'array con i voti ottenuti
        int[] indice_voti = new int[num_voti_favorevoli];
        int j=0;
        
        for (int i=0; i<preferenza.length; i++) {
            if (lista_voti[i][preferenza[i]] == candidato && peso_voto[i] > 0) {
                indice_voti[j] = i; 
                j += 1;
            }
        }
        
		return indice_voti;
	}
	
	private static void ordina_pesi_favorevoli(int[] voti_favorevoli, double[] peso_voto) {
		Integer[] posizioni = new Integer[voti_favorevoli.length];
		for (int i=0; i<voti_favorevoli.length; i++)
			posizioni[i] = voti_favorevoli[i];
		// Sorts ballot indices by ascending current weight; object sorting is stable, so equal
		// weights keep ballot order.
		Arrays.sort(posizioni, Comparator.comparingDouble(index -> peso_voto[index]));
		for (int i=0; i<voti_favorevoli.length; i++)
			voti_favorevoli[i] = posizioni[i];
	}
	
	private static void ricalcola_pesi_elezione(int eletto, double quota, int[] preferenza, double[] peso_voto, int[][] lista_voti) {		
		// Trovo il peso minimo dei voti favorevoli, se ci sono
        double min_peso = Double.MAX_VALUE;
        // Inizializzo il numero rimasto di voti favorevoli a quelli iniziali
		int[] voti_favorevoli = trova_voti_candidato(eletto, peso_voto, preferenza, lista_voti);
        if (verbose) {
        	stampa_lista(peso_voto);
        	System.out.print("I voti per " + eletto + " sono: ");
        	stampa_lista(voti_favorevoli);
        }
		// Invariant in the loop below: voti_favorevoli_rimasti equals voti_favorevoli.length - i,
		// so i+j stays inside the array.
		int voti_favorevoli_rimasti = voti_favorevoli.length;
		ordina_pesi_favorevoli(voti_favorevoli, peso_voto);
        
        // Ora calcolo il secondo peso da sottrarre
        // Mi serve il peso minimo e il numero di voti, quindi sono in pari al minimo attuale
        // Quindi mi basta fare un while, finché non ho finito i voti o la quota pari a 0
        
        // Posizionamento nell'array per saltare tutti i pesi nulli
        int i=0, nWhile=0;
        // Takes the quota off the elected candidate's ballots in equal slices, leveling the
        // lightest ones to zero first. Example: weights 0.2, 1, 1 and quota 1.5 give 0, 0.8, 0.8
        // with 0.9 left, then 0, 0.35, 0.35.
        while (quota > 0) {
        	// nWhile is incremented on every pass, verbose or not; output starts from the third
        	// pass.
        	if (++nWhile>2 && verbose) {
        		System.out.println("Entro nel while " +nWhile+ " la quota è :" + quota);
        		System.out.print("[");
        		for (int k=0; k<voti_favorevoli.length; k++)
        			System.out.print(peso_voto[voti_favorevoli[k]] + " ,");
        		System.out.println("]");
        	}
        	// Salto gli elementi nulli
            while (i<voti_favorevoli.length && peso_voto[voti_favorevoli[i]] <= 0) {
                i += 1;  // Avanzo al prossimo peso
                voti_favorevoli_rimasti -= 1;  // Segno che questo voto non è più favorevole
            }
            if (i == voti_favorevoli.length)
                break;  // Se sono uscito dall'array, allora non ho altri voti favorevoli
            
            min_peso = peso_voto[voti_favorevoli[i]];
            // Ascending order is kept by equal subtraction, so the ballot at i drops to exactly
            // zero and the next pass skips it.
            if (min_peso*voti_favorevoli_rimasti < quota) {  // Non riesco ad esaurire la quota con i voti rimasti
                quota -= min_peso*voti_favorevoli_rimasti;  // Tolgo dalla quota il peso sottratto ai voti
                // Tolgo a tutti i pesi favorevoli al candidato questa soglia
                for (int j=0; j<voti_favorevoli_rimasti; j++) 
                	peso_voto[voti_favorevoli[i+j]] -= min_peso;
            } else {  // Altrimenti riesco ad esaurire la quota con il minimo
                for (int j=0; j<voti_favorevoli_rimasti; j++) 
                	peso_voto[voti_favorevoli[i+j]] -= quota/voti_favorevoli_rimasti;
                quota = 0;
            }
         }
	}
	
	/**
	 * preferenza holds a position within each ballot, not a candidate id. Each ballot must list at
	 * least one candidate not yet ignored.
	 */
	private static int[] calcola_preferenza(boolean[] candidati_da_ignorare, int[][] lista_voti) {
        int n_voti = lista_voti.length;
        // Vettore che mi descrive il prossimo candidato non ignorato a cui voglio assegnare voti
        int[] preferenza = new int[n_voti];
        // Per ogni voto cerco il primo candidato non ignorato
        for (int i=0; i<n_voti; i++) {
            int j=0;
            while(candidati_da_ignorare[lista_voti[i][j]]) j+=1;
            preferenza[i] = j;
        }
        return preferenza;
	}
	
	// Funzione per calcolare la lista dei candidati eletti
	private static int[] calcola_eletti(int n_candidati, int seggi, int[][] lista_voti) {
		// Variabile in cui ritornare gli indici dei candidati eletti
		int[] eletti = new int[seggi];
		
		// Tengo traccia della lista dei candidati già eletti e scartati
        boolean[] candidati_da_ignorare = new boolean[n_candidati];
        for (int i=0; i<n_candidati; i++)
            candidati_da_ignorare[i] = false;
        
        // Calcoliamo la quota richiesta per essere eletti
        double quota = calcola_quota(seggi, lista_voti.length);
        
        // Calcoliamo l'assegnazione iniziale di voti ai candidati
        // Ogni voto valeva inizialmente 1
        int[] preferenza = new int[lista_voti.length];
        double[] peso_voto = new double[lista_voti.length];
        for (int i=0; i<lista_voti.length; i++) {
        	// Position 0 is each ballot's first choice, since no candidate is ignored yet.
        	preferenza[i] = 0;
        	peso_voto[i] = 1.0;
        }
        
        // Calcolo il peso iniziale associato ad ogni candidato
        double[] peso_candidato = calcola_peso_candidato(n_candidati, lista_voti, preferenza, peso_voto);
        
        int num_eletti = 0;
        
        // Ripeto l'assegnazione dei voti finché non ho un numero di candidati pari ai seggi disponibili
        while (num_eletti < seggi) {
            // Cerco il miglior candidato non scartato dalla lista
            int pos_migliore = indice_miglior_candidato(candidati_da_ignorare, peso_candidato);
            
            // Reaching the quota exactly is enough to be elected.
            if (peso_candidato[pos_migliore] >= quota) {
            	// Escludo questo candidato dalle nuove iterazioni
                candidati_da_ignorare[pos_migliore] = true;
                // Lo segno come eletto
                eletti[num_eletti] = pos_migliore;
                num_eletti += 1;
               
                if (verbose) {
                	System.out.print("I candidati hanno questi pesi: ");
                	stampa_lista(peso_candidato);
                	System.out.println("Stiamo eleggendo " + pos_migliore);
                }
                
                // Se ho ancora seggi liberi, mi tocca ridistribuire il peso dei voti a altri candidati
                if (num_eletti != seggi) {
                	// Weights are reduced only while seats remain; the elected candidate is
                	// already ignored, so the preference recalculation passes the leftover weight
                	// to each ballot's next choice.
                	ricalcola_pesi_elezione(pos_migliore, quota, preferenza, peso_voto, lista_voti);
                	// Nel caso l'algoritmo abbia assegnato it voto ad un altro candidato, devo ricalcolare le preferenze
                	preferenza = calcola_preferenza(candidati_da_ignorare, lista_voti);
                	// Dopo aver distribuito i voti al nuovo eletto, posso ricalcolare i i pesi di tutti i canddati
                    peso_candidato = calcola_peso_candidato(n_candidati, lista_voti, preferenza, peso_voto);
                }
            } else {
                // Trovo il cantidato con meno voti
                int pos_peggiore = indice_peggior_candidato(candidati_da_ignorare, peso_candidato);
                // Escludo questo candidato dalle nuove iterazioni
                candidati_da_ignorare[pos_peggiore] = true;
                
                if (verbose)
                	System.out.println("Stiamo escludendo " + pos_peggiore);
                
                // Aggiorno le assegnazioni di preferenze tra i candidati che non sono stati eliminati
                preferenza = calcola_preferenza(candidati_da_ignorare, lista_voti);
                
                // Aggiorno i pesi dei candidati
                peso_candidato = calcola_peso_candidato(n_candidati, lista_voti, preferenza, peso_voto);
            }
        }
        
        return eletti;
	}
	
	private static void stampa_lista(double[] lista) {
    	System.out.print("[");
    	// Expects at least one element: the last one is printed after the loop to close the
    	// bracket without a trailing comma.
    	for (int i = 0; i < lista.length-1; i++)
    		System.out.print(lista[i] + ", ");
    	System.out.println(lista[lista.length-1] + "]");
	}
	
	private static void stampa_lista(int[] lista) {
    	System.out.print("[");
    	for (int i = 0; i < lista.length-1; i++)
    		System.out.print(lista[i] + ", ");
    	System.out.println(lista[lista.length-1] + "]");
	}
	
	public static void stampaVoti(int[][] voti) {
    	System.out.print("[");
    	for (int i = 0; i < voti.length-1; i++) {
    		stampa_lista(voti[i]);
    		System.out.print(",");
    	}
    	stampa_lista(voti[voti.length-1]);
    	System.out.println("]");
	}
	
    /**
     * Builds a permutation of 0..n-1. For the first n_biased positions, with probability bias the
     * pick comes only from the still unplaced candidates below n_biased, so these tend to be
     * ranked first. Requires n_biased <= n so that every nextInt bound is positive.
     */
    private static int[] genera_voto_biased(int n, double bias, int n_biased){
        int[] voto = new int[n];
        for (int i=0; i<n; i++)
            voto[i] = i;
        for (int i=0; i<n_biased;i++) {
            double coin = rnd.nextDouble();
            int k;
            if (coin < bias)
                k = rnd.nextInt((n_biased-i));  // Possibile partire da 0
            else
                k = rnd.nextInt((n-i));  // Possibile partire da 0
            int temp = voto[k+i];
            voto[k+i] = voto[i];
            voto[i] = temp;
        }
        // The remaining positions are a plain uniform shuffle.
        for (int i=n_biased; i<n; i++){
            int k = rnd.nextInt((n-i));  // Possibile partire da 0
            int temp = voto[k+i];
            voto[k+i] = voto[i];
            voto[i] = temp;
        }
        return voto;
    }
    
    private static int[][] genera_voti_biased(int n_candidati, int n_voti, double bias, int n_biased) {
        int[][] lista_voti = new int[n_voti][n_candidati];
        for (int i=0; i<n_voti; i++)
            lista_voti[i] = genera_voto_biased(n_candidati, bias, n_biased);
        return lista_voti;
    }
	
    // Generate number of candidates between 2 and 21
    public static int generaNumCandidati() {
		return 2+rnd.nextInt(20);
	}
	
    public static int generaNumSeggi(int candidati) {
		// nextInt gives 0..candidati-1, minus 5, at least 1; with 6 or fewer candidates there is
		// always 1 seat, and with 10 there are 1 to 4.
		return Math.max(1,rnd.nextInt(candidati)-5); 
	}
	
	public static int[][] generaVoti(int candidati, int seggi) {
		// Always even, from 100 to 1098.
		int voti = 100+2*rnd.nextInt(500);
        // Bias falls in [0.2, 1.0).
        double bias = 0.8*rnd.nextDouble()+0.2;
        // Between 0 and seggi favoured candidates.
        int n_biased = rnd.nextInt(seggi+1);
        return genera_voti_biased(candidati, voti, bias, n_biased);
	}
	
	public static int[][] generaVotiSemplice(int candidati, int seggi) {
		int voti = 10;
        double bias = 0.6;
        int n_biased = 2;
        return genera_voti_biased(candidati, voti, bias, n_biased);
	}

	private static String errore = "";
	// il metodo che segue prende per ingresso una soluzione e la confronta con quella calcolata da calcola_eletti
    public static boolean testSoluzione(int candidati, int seggi, int[][] lista_voti, int[] eletti) {
    	
        // Verifica numero eletti
    	if (eletti.length != seggi) {
            errore = "Il numero di candidati eletti e' diverso dal numero di seggi:\n" + 
            		" La tua soluzione elegge "+eletti.length+" candidati, ma dovrebbe eleggerne "+seggi;
            System.out.println(errore);
            return false;
        }

        // Se il test precedente e' stato superato, allora controllo che i candidati eletti siano corretti
        int[] eletti_corretta = calcola_eletti(candidati,seggi,lista_voti);
        for (int i=0; i<seggi; i++) {
            // Order matters: the list must match in order of election, not just as a set.
            if (eletti_corretta[i] != eletti[i]) {
            	System.out.println("Test NON superato.");
                System.out.println("Il test fallisce con questi parametri:"+
                		"\n  candidati = " + candidati+"\n  seggi = "+seggi+
                		"\n  lista voti = ");
                stampaVoti(lista_voti);
                System.out.println("  lista eletti errata = ");
                stampa_lista(eletti);
                System.out.println("  lista eletti corretta = ");
                stampa_lista(eletti_corretta);
                return false;
            }
        }
    	return true;
    }
    
}
