/*
 * Holds app-wide constants: an enum of event kinds with fixed integer codes, integer ids for start
 * activities and overview screens, and static int arrays that a static initializer fills once. It
 * also offers macCheck, which downloads a text list over HTTPS and reports whether the device's
 * Wi-Fi MAC address is on it. The arrays are public and not final, so any caller can change their
 * contents after the initializer has run.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class Values {

	// Eve_Kind Waardes
	public enum EveKind {
		/**
		 * Each constant carries an explicit code from 1 to 13, and getValue returns it; this code
		 * is separate from ordinal(), which starts at 0, so Tochtig.ordinal() is 0 while
		 * Tochtig.getValue() is 1.
		 */
		Tochtig(1), Insemineren(2), Drachtigheid(3), Droogzetten(4), Afkalven(5), Behandeling(
				6), Ziekte(7), SpoelenEmbryo(8), Implanteren(9), Spenen(10), BloedonderZoek(
				11), Samenweiden(12), Status(13);
		private final int eveKind;

		EveKind(int eveKind) {
			this.eveKind = eveKind;
		}

		public int getValue() {
			return eveKind;
		}
	}

	// Start activiteiten
	public final static int 
		VEEHOUDER_UBN = 0, 
		BEHANDELING = 1, 
		INSTELLINGEN = 2,
		OVERZICHTEN = 3, 
		VERPLAATS = 4, 
		TOCHT = 5, 
		INSEMINATIE = 6,
		DRACHTCONTROLE = 7, 
		DROOGZETTEN = 8, 
		AFKALVEN = 9, 
		DOODMELDEN = 10,
		SILOVOORRAAD = 11, 
		HOKVERPL_STATUS = 12, 
		AANVOER = 13, 
		AFVOER = 14,
		DAGOVERZICHT = 15;
	@Deprecated
	public final static int GEWICHT = 16;
	/**
	 * Numbering picks up after GEWICHT at 16, so the start-activity ids run from 0 to 28 without
	 * gaps.
	 */
	public final static int
		MELK = 17, 
		DEKKEN = 18, 
		LAMMEREN = 19,
		STIEREN = 20,
		ORDERS = 21,
		PAKBON = 22,
		ACTIES = 23, 
		SAMENHOKKEN = 24,
		DIERKAART = 25,
		BEHANDELLIJST = 26,
		SPENEN = 27,
		TRIPLE_A = 28;
		

	/**
	 * Overview screen ids form their own range, 0 to 16, which overlaps the start-activity ids, so
	 * a bare int does not show which set it belongs to.
	 */
	public final static int O_BEHANDEL_LIJST = 0, 
			O_DIERKAART = 1,
			O_STATUS_LIJST = 2, 
			O_MELKCONTROLE = 3,
			O_TOCHTIG_LIJST = 4, 
			O_21_DAGEN_LIJST = 5, 
			O_DRACHTIG_LIJST = 6,
			O_DROOGZET_LIJST = 7, 
			O_AFKALF_LIJST = 8, 
			O_VOEROPNAME = 9, 
			O_WEEG_LIJST = 10,
			O_STAL_LIJST = 11, 
			O_LOCATIE_LIJST = 12, 
			O_ATTENTIE_LIJST = 13, 
			O_AFLAM_OVERZICHT = 14,
			O_AFLAM_LIJST = 15, 
			O_GROEP_LIJST = 16;

	/**
	 * Array lengths are fixed here; the static block below fills only some slots, and the rest
	 * keep Java's default of 0.
	 */
	public static int MilkFarmer[] = new int[12];
	public static int CalfFarmer[] = new int[10];
	public static int BelExpert[] = new int[10];
	public static int BelExpertoud[] = new int[11];
	public static int Egam[] = new int[11];
	public static int Inseminator[] = new int[9];
	public static int zoogKoe[] = new int[10];
	public static int StierMan[] = new int[6];
	public static int OverzMelk[] = new int[10];
	public static int OverzKalf[] = new int[3];
	public static int OverzGeit[] = new int[6];
	public static int OverzSchaap[] = new int[3];
	public static int OverzInsem[] = new int[1];
	public static int OverzZoog[] = new int[6];

	static {

		// MilkFarmer[9] is never assigned, so it stays 0 between the values at index 8 and index
		// 10.
		MilkFarmer[0] = 3;
		MilkFarmer[1] = 5;
		MilkFarmer[2] = 6;
		MilkFarmer[3] = 7;
		MilkFarmer[4] = 8;
		MilkFarmer[5] = 9;
		MilkFarmer[6] = 1;
		MilkFarmer[7] = 4;
		MilkFarmer[8] = 2;
		MilkFarmer[10] = 24;
		MilkFarmer[11] = 28;

		// Slot 0 is left at 0 here, as it is in Inseminator, StierMan, OverzMelk, OverzGeit and
		// OverzSchaap.
		CalfFarmer[1] = 1;
		CalfFarmer[2] = 2;
		CalfFarmer[3] = 3;
		CalfFarmer[4] = 10;
		CalfFarmer[5] = 11;
		CalfFarmer[6] = 12;
		CalfFarmer[7] = 13;
		CalfFarmer[8] = 14;
		CalfFarmer[9] = 15;

		// BelExpert[9] stays 0; BelExpertoud also leaves index 9 at 0, while its index 10 holds
		// 27.
		BelExpert[0] = 25;
		BelExpert[1] = 19;
		BelExpert[2] = 4;
		BelExpert[3] = 1;
		BelExpert[4] = 18;
		BelExpert[5] = 24;
		BelExpert[6] = 27;
		BelExpert[7] = 3;
		BelExpert[8] = 2;

		BelExpertoud[0] = 25;
		BelExpertoud[1] = 1;
		BelExpertoud[2] = 19;
		BelExpertoud[3] = 4;
		BelExpertoud[4] = 18;
		BelExpertoud[5] = 24;
		BelExpertoud[6] = 7;
		BelExpertoud[7] = 3;
		BelExpertoud[8] = 2;
		BelExpertoud[10] = 27;

		Egam[0] = 25;
		Egam[1] = 1;
		Egam[2] = 19;
		Egam[3] = 4;
		Egam[4] = 18;
		Egam[5] = 24;
		Egam[6] = 7;
		Egam[7] = 3;
		Egam[8] = 17;
		Egam[9] = 2;

		Inseminator[1] = 3;
		Inseminator[2] = 6;
		Inseminator[3] = 7;
		Inseminator[4] = 20;
		Inseminator[5] = 21;
		Inseminator[6] = 22;
		Inseminator[7] = 23;
		Inseminator[8] = 2;

		// zoogKoe[8] is not set and stays 0.
		zoogKoe[0] = 3;
		zoogKoe[1] = 5;
		zoogKoe[2] = 6;
		zoogKoe[3] = 7;
		zoogKoe[4] = 9;
		zoogKoe[5] = 1;
		zoogKoe[6] = 4;
		zoogKoe[7] = 2;
		zoogKoe[9] = 24;

		StierMan[1] = 2;
		StierMan[2] = 1;
		StierMan[3] = 4;
		StierMan[4] = 25;
		StierMan[5] = 26;

		OverzMelk[1] = 1;
		OverzMelk[2] = 2;
		OverzMelk[3] = 3;
		OverzMelk[4] = 4;
		OverzMelk[5] = 5;
		OverzMelk[6] = 6;
		OverzMelk[7] = 7;
		OverzMelk[8] = 8;
		OverzMelk[9] = 9;

		OverzKalf[0] = 13;
		OverzKalf[1] = 1;
		OverzKalf[2] = 2;

		OverzGeit[1] = 1;
		OverzGeit[2] = 2;
		OverzGeit[3] = 12;
		OverzGeit[4] = 14;
		OverzGeit[5] = 15;

		OverzSchaap[1] = 15;
		OverzSchaap[2] = 16;

		OverzInsem[0] = 1;

		// OverzZoog[5] is not set, so only five of its six slots are non-zero.
		OverzZoog[0] = 1;
		OverzZoog[1] = 4;
		OverzZoog[2] = 5;
		OverzZoog[3] = 6;
		OverzZoog[4] = 8;

	}

	/*
	 * Check of het mac adress uit een lijst is
	 */
	public static boolean macCheck(Context ctx) {
		// Stays false unless a downloaded line matches the MAC exactly, so any network or read
		// failure caught below yields false.
		boolean allowed = false;
		try {
			String address = "https://dl.dropboxusercontent.com/s/tse3x3728fli3tl/macadressen.txt";
			URL url = new URL(address);
			// Reads the whole remote file line by line into memory before the Wi-Fi lookup, so the
			// comparison runs against the complete list.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String strLine = null;
			ArrayList<String> list = new ArrayList<String>();
			while ((strLine = in.readLine()) != null) {
				list.add(strLine);
			}
			WifiManager wInfo = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wInfo.getConnectionInfo();
			// The comparison uses String.equals, so case, separators and spacing must match
			// exactly; a line with a trailing space does not match, and a null MAC matches no
			// line.
			String mac = info.getMacAddress();
			for (String s : list) {
				if (s.equals(mac)) {
					allowed = true;
					Log.d("jaaa", "feest");
					// Stops at the first match, so duplicate lines in the list make no difference.
					break;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return allowed;
	}
	
}
