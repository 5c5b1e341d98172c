/*
 * Opens a non-resizable window whose content area is 1024 by 768 and holds the Board; closing it
 * ends the process.
 */
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

public class Game extends JFrame {

    public Game() {
        Board panel = new Board();
        add(panel);
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Keys reach the Board only while it has focus.
                panel.requestFocusInWindow();
            }
        });
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setLocationRelativeTo(null);
        setTitle("Game");

        setResizable(false);
        // Shown before sizing because the frame's insets are known only once it is displayable.
        setVisible(true);
        //handle screen size
        Insets insets = getInsets();
        int width = 1024 + (insets.left + insets.right);
        int height = 768 + (insets.top + insets.bottom);

        setSize(width, height);
        setLocationRelativeTo(null); //recenter after resizing
    }

    public static void main(String[] args) {
        new Game();
    }
}
